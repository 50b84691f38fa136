/*
 * Takes one user's purchases of one payment type through the store and the gateway, and reports
 * every step to the listener on the main thread. initialize must run first: its client init
 * callback sets prepared and, on success, starts the query scheduler, whose owned in-app purchases
 * go through the same deliver path as fresh ones. The purchasing flag lets only one purchase start
 * at a time; it is cleared on each failure before the store flow and as soon as the store answers.
 * The inDelivery set, keyed by token and purchase id, keeps one purchase from being submitted
 * twice at once by the flow and the scheduler. destroy stops the scheduler and the clients, and
 * makes post drop all later callbacks.
 */
package paymentflow;

import payment.PaymentItemsCache;
import paymentclient.PaymentClientProxy;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.garbelix.sdk.GPCSDKConstant;
import com.garbelix.sdk.error.GPCException;
import com.garbelix.sdk.payment.GPCPayment;
import com.garbelix.sdk.payment.bean.GPCGameItem;
import com.garbelix.sdk.payment.bean.GPCGatewayPayload;
import com.garbelix.sdk.payment.bean.GPCPaymentClientPurchase;
import com.garbelix.sdk.payment.bean.GPCPaymentGatewayResult;
import com.garbelix.sdk.payment.bean.GPCPaymentLimitStateResult;
import com.garbelix.sdk.payment.bean.GPCPaymentPayload;
import com.garbelix.sdk.payment.flow.client.listener.PaymentClientInitializeListener;
import com.garbelix.sdk.payment.flow.client.listener.PaymentClientPurchasedListener;
import com.garbelix.sdk.payment.flow.listener.IGPCPurchaseStateListener;
import com.garbelix.sdk.payment.flow.purchase.GPCPurchaseAcknowledgement;
import com.garbelix.sdk.payment.flow.purchase.GPCPurchaseConsumer;
import com.garbelix.sdk.payment.flow.purchase.GPCQueryPurchasesScheduler;
import com.garbelix.sdk.payment.listener.GPCPaymentLimitStateListener;
import com.garbelix.sdk.payment.listener.GPCPurchaseRedeliveryListener;
import com.garbelix.sdk.payment.service.GPCPaymentDeliveryState;
import com.garbelix.sdk.payment.service.PaymentService;
import com.garbelix.sdk.payment.service.PurchaseService;
import com.garbelix.sdk.payment.service.SubscriptionService;
import com.garbelix.sdk.payment.service.bean.GPCNotifySubscriptionResultState;
import com.garbelix.sdk.payment.service.listener.GPCSubscriptionAvailableListener;
import com.garbelix.sdk.payment.service.listener.GPCSubscriptionNotifiedListener;
import com.garbelix.sdk.payment.service.listener.SubmittalFinishedListener;
import com.garbelix.sdk.utils.factory.PaymentFactory;
import com.garbelix.util.LogUtils;

import model.ResultExtra;
import model.SubscriptionNotifyResult;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Runs the purchases of one payment type for one user: it prepares the store client, asks the
 * gateway whether the user may buy the item (purchase limits), runs the store's purchase flow, hands
 * the purchase to the gateway, and consumes (in-app) or acknowledges (subscription) it only once the
 * gateway has accepted it. Owned purchases that were never delivered are found by the purchase
 * query scheduler and handed to the gateway again (redelivery).
 *
 * Every callback to the listener runs on the main thread with a non-null exception. A purchase that
 * cannot start reports onGPCPurchaseStartingFinished with the reason:
 * 120303 not prepared, 120304 a purchase already running, 120305 the limit check failed,
 * 120306 the purchase limit is reached, 120309 the item is not one this call buys.
 * After the store: 120308 the gateway did not accept the purchase, 120307 the store holds a
 * pending purchase of the item, 120312 the subscription notify failed.
 */
public class PaymentHandler {
    private static final String TAG = "PaymentHandler";

    private final Activity activity;
    private final GPCSDKConstant.PaymentType paymentType;
    private final PaymentItemsCache itemsCache;
    /**
     * Every listener call goes through post onto this main-looper handler, so the listener runs on
     * the main thread whichever thread the client or a service calls back on.
     */
    private final Handler main = new Handler(Looper.getMainLooper());
    /**
     * gameId and userId can change through the setters; each request reads them when it is built,
     * so a change affects later purchases and later redelivery queries only.
     */
    private String gameId;
    private String userId;

    /**
     * The client, consumer, acknowledgement and scheduler stay null until initialize or
     * startRedelivery creates them, which is why isAvailable, onActivityResult and destroy check
     * for null.
     */
    private PaymentClientProxy client;
    private GPCPurchaseConsumer consumer;
    private GPCPurchaseAcknowledgement acknowledgement;
    private GPCQueryPurchasesScheduler scheduler;
    private final PurchaseService purchaseService = PaymentFactory.getPurchaseService();
    private final SubscriptionService subscriptionService = PaymentFactory.getSubscriptionService();
    private final PaymentService paymentService = PaymentFactory.getPaymentService();

    private IGPCPurchaseStateListener listener;
    private GPCPurchaseRedeliveryListener redeliveryListener;
    /**
     * Set only by the init callback; every purchase start checks it in canStart.
     */
    private boolean prepared;
    /**
     * Guards against two purchases running together; canStart sets it under synchronized(this),
     * and the failure paths and the store callback clear it.
     */
    private boolean purchasing;
    /**
     * Once true, post drops all tasks and the scheduler's results are ignored; it is never reset.
     */
    private boolean destroyed;
    /** Tokens of purchases being handed to the gateway, so the scheduler leaves them alone. */
    private final Set<String> inDelivery = new HashSet<>();

    /**
     * Only stores its arguments; nothing is created or started until initialize.
     */
    public PaymentHandler(Activity activity, GPCSDKConstant.PaymentType paymentType, String gameId, String userId, PaymentItemsCache itemsCache) {
        this.activity = activity;
        this.paymentType = paymentType;
        this.gameId = gameId;
        this.userId = userId;
        this.itemsCache = itemsCache;
    }

    /**
     * The listener must be set here before any purchase starts, because most callbacks call it
     * without a null check.
     */
    public void initialize(IGPCPurchaseStateListener purchaseStateListener) {
        this.listener = purchaseStateListener;
        // The client, consumer and acknowledgement are all created for this handler's payment
        // type, so they act on the same store.
        client = new PaymentClientProxy(activity, paymentType);
        consumer = new GPCPurchaseConsumer(activity, paymentType);
        acknowledgement = new GPCPurchaseAcknowledgement(activity, paymentType);
        client.init(new PaymentClientInitializeListener() {
            @Override
            public void onInitialized(final GPCException e) {
                // prepared is written before the listener hears about it, so a purchase started
                // from onGPCPurchasePreparingFinished already passes canStart.
                prepared = e.isNone();
                // A failed init is wrapped as 120302 and carries the client's exception as its
                // cause.
                final GPCException result = e.isNone() ? GPCException.noneException()
                        : GPCException.exception("120302", "20").underlyingException(e);
                post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onGPCPurchasePreparingFinished(result);
                    }
                });
                // Redelivery starts only after a successful init and only if destroy has not run
                // in the meantime.
                if (prepared && !destroyed) startRedelivery();
            }
        });
    }

    public boolean isAvailable() {
        // False until the init callback has succeeded, even when the client already exists.
        return client != null && prepared && client.isAvailable("inapp", true);
    }

    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        // Returns false before initialize, so the caller can treat the result as belonging to
        // someone else.
        return client != null && client.onActivityResult(requestCode, resultCode, data);
    }

    public String getUserID() {
        return userId;
    }

    public void setUserID(String userId) {
        this.userId = userId;
    }

    public String getGameId() {
        return gameId;
    }

    public void setGameId(String gameId) {
        this.gameId = gameId;
    }

    public GPCSDKConstant.PaymentType getPaymentType() {
        return paymentType;
    }

    /**
     * May be set at any time; redelivered reads it when a result arrives, and without it
     * redelivery results are dropped.
     */
    public void setRedeliveryListener(GPCPurchaseRedeliveryListener redeliveryListener) {
        this.redeliveryListener = redeliveryListener;
    }

    public void pay(String productId, GPCPaymentPayload payload) {
        // A plain order: NORMAL type with an empty repayment id, then the gateway limit check in
        // buy.
        buy(productId, GPCGatewayPayload.generateInAppItemPayload(userId, GPCSDKConstant.OrderType.NORMAL, "", payload), "inapp");
    }

    /**
     * Repays a charged-back order; only items of category 11 (FRAUD) are bought this way.
     */
    public void fraudPay(String productId, String rmId, GPCPaymentPayload payload) {
        // The item check runs before canStart, so a wrong item reports 120309 without taking the
        // purchasing flag.
        GPCGameItem item = itemsCache.findItem(productId);
        if (item == null || item.getCategory() != GPCGameItem.Category.FRAUD) {
            startFailed(GPCException.exception("120309", "10").suggestion("not a repayment item: " + productId));
            return;
        }
        // The repayment id goes into the gateway payload with the FRAUD_REPAY order type.
        buy(productId, GPCGatewayPayload.generateInAppItemPayload(userId, GPCSDKConstant.OrderType.FRAUD_REPAY, rmId, payload), "inapp");
    }

    /**
     * Subscribes to a subscription item. When the gateway says the user cannot take it up again,
     * the listener is told to make recurring payments instead.
     */
    public void subscribeTo(final String productId, final GPCPaymentPayload payload) {
        final GPCGameItem item = itemsCache.findItem(productId);
        if (item == null || item.getType() != GPCGameItem.Type.AUTO_RENEWABLE_SUBSCRIPTION) {
            startFailed(GPCException.exception("120309", "10").suggestion("not a subscription item: " + productId));
            return;
        }
        // Checked after the item check for the same reason as in fraudPay; from here on purchasing
        // is set until the callback clears it or the store answers.
        if (!canStart()) return;
        // Subscriptions skip the purchase-limit check of buy; the gateway's availability answer
        // decides instead.
        subscriptionService.isSubscriptionAvailable(userId, gameId, productId, new GPCSubscriptionAvailableListener() {
            @Override
            public void onResult(GPCException e, boolean isAvailable, ResultExtra result) {
                if (e.isOccurred()) {
                    purchasing = false;
                    startFailed(GPCException.exception("120305", "20").underlyingException(e));
                } else if (!isAvailable) {
                    // Cleared before the listener is told, so it can start a recurring payment
                    // from that callback.
                    purchasing = false;
                    post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onGPCSubscriptionShouldMakeRecurringPaymentsInstead(item);
                        }
                    });
                } else {
                    // purchasing stays set here; runStoreFlow clears it when the store answers.
                    runStoreFlow(productId, GPCGatewayPayload.generateSubItemPayload(userId, productId, payload), "subs");
                }
            }
        });
    }

    /**
     * destroyed is set first, so callbacks that arrive while the parts are torn down are dropped
     * by post and by the scheduler listener.
     */
    public void destroy() {
        destroyed = true;
        if (scheduler != null) scheduler.stop();
        if (client != null) client.destroy();
        if (consumer != null) consumer.destroy();
        if (acknowledgement != null) acknowledgement.destroy();
    }

    // ---- purchase

    private boolean canStart() {
        // An unprepared handler reports 120303 and leaves purchasing untouched.
        if (!prepared) {
            startFailed(GPCException.exception("120303", "10"));
            return false;
        }
        // Check and set happen under one lock, so of two threads calling pay at once exactly one
        // goes on and the other gets 120304.
        synchronized (this) {
            if (purchasing) {
                startFailed(GPCException.exception("120304", "10"));
                return false;
            }
            purchasing = true;
        }
        return true;
    }

    /** Checks the purchase limit of the item with the gateway, then runs the store flow. */
    private void buy(final String productId, final String payload, final String productType) {
        if (!canStart()) return;
        int itemId;
        try {
            // The limit request takes a numeric item id: "1001" becomes 1001, while a non-numeric
            // product id ends here with 120309 and frees the flag.
            itemId = Integer.parseInt(productId);
        } catch (NumberFormatException e) {
            purchasing = false;
            startFailed(GPCException.exception("120309", "10").suggestion("unknown item: " + productId));
            return;
        }
        // The limit is checked with level 0 and amount 0f; only the item id varies.
        paymentService.requestLimitState(userId, gameId, itemId, 0, 0f, new GPCPaymentLimitStateListener() {
            @Override
            public void onLimitStateResult(GPCException e, GPCPaymentLimitStateResult result) {
                // A missing result counts as a failed check, so the caller gets 120305 just as for
                // a network error.
                if (e.isOccurred() || result == null) {
                    purchasing = false;
                    startFailed(GPCException.exception("120305", "20").underlyingException(e));
                } else if (result.isLimit()) {
                    purchasing = false;
                    startFailed(GPCException.exception("120306", "10").suggestion(result.getMessage()));
                } else {
                    // Runs from inside the gateway callback, with purchasing still set.
                    runStoreFlow(productId, payload, productType);
                }
            }
        });
    }

    private void runStoreFlow(final String productId, final String payload, final String productType) {
        client.purchaseFlow(productId, productType, userId, payload, new PaymentClientPurchasedListener() {
            @Override
            public void onPurchased(final GPCException e, List<GPCPaymentClientPurchase> purchases) {
                // Cleared as soon as the store answers, so a new purchase may start while this one
                // is still being handed to the gateway.
                purchasing = false;
                // Purchases are handled when the store reports no error, and also with code -5
                // when purchases came back; those are delivered now instead of waiting for the
                // next query.
                if (purchases != null && !purchases.isEmpty() && (e.isNone() || "-5".equals(e.getCode()))) {
                    for (final GPCPaymentClientPurchase purchase : purchases) {
                        // A pending purchase is reported as 120307 and skipped; the redelivery
                        // query skips pending purchases too.
                        if (purchase.isPending()) {
                            post(new Runnable() {
                                @Override
                                public void run() {
                                    listener.OnGPCPurchaseFailedDueToThePendingPurchaseOfTheSameItem(GPCException.exception("120307", "10"), productId);
                                }
                            });
                            continue;
                        }
                        // The store success is reported before the gateway has seen the purchase;
                        // onGPCPurchaseFinished follows from deliver or notifySubscription.
                        post(new Runnable() {
                            @Override
                            public void run() {
                                listener.onGPCPurchaseSuccessFromPlatfrom(purchase);
                            }
                        });
                        // The product type passed by the caller picks the path: "subs" goes to the
                        // subscription notify, anything else to deliver.
                        if ("subs".equals(productType)) {
                            notifySubscription(purchase, payload);
                        } else {
                            deliver(purchase, payload, false);
                        }
                    }
                } else if ("-3".equals(e.getCode())) {
                    // Code -3 is reported as a canceled store purchase, with no purchase attached.
                    failed(e, GPCPayment.GPCPurchaseFailureType.IAB_CANCELED, null);
                } else if ("-5".equals(e.getCode())) {
                    // The store holds an undelivered purchase of this item; the next query hands it
                    // to the gateway.
                    post(new Runnable() {
                        @Override
                        public void run() {
                            listener.OnGPCPurchaseFailedDueToThePendingPurchaseOfTheSameItem(e, productId);
                        }
                    });
                    // Restarts the scheduler with interval 1, so the owned purchase is queried
                    // soon rather than on the normal schedule.
                    if (scheduler != null) scheduler.restartWithInterval(1);
                } else {
                    failed(e, GPCPayment.GPCPurchaseFailureType.IAB_PURCHASE, null);
                }
            }
        });
    }

    /**
     * Hands an in-app purchase to the gateway; once accepted it is consumed (or acknowledged when
     * not consumable) and reported delivered. A refused purchase stays in the store unconsumed and
     * is handed over again on the next query, retrySeconds later.
     */
    private void deliver(final GPCPaymentClientPurchase purchase, String payload, final boolean redelivery) {
        // The lock on the set keeps the store callback and the scheduler callback from both adding
        // the same key.
        synchronized (inDelivery) {
            // add returns false when the key is already present; the second caller then returns
            // with no callback, leaving the report to the delivery already running.
            if (!inDelivery.add(purchase.getToken() + "|" + purchase.getPurchaseId())) return;
        }
        // The submit uses the handler's current gameId and userId, not the ones in effect when the
        // purchase started.
        purchaseService.submit(paymentType, purchase, gameId, userId, payload, new SubmittalFinishedListener() {
            @Override
            public void onPurchaseSubmittalFinished(boolean isSuccess, final GPCPaymentDeliveryState deliveryState, final GPCPaymentClientPurchase p, int retrySeconds) {
                if (!isSuccess) {
                    // The key is released before the failure is reported, so the next query can
                    // submit the purchase again.
                    release(purchase);
                    GPCException e = GPCException.exception("120308", "20");
                    if (redelivery) {
                        redelivered(e, purchase, null);
                    } else {
                        failed(e, GPCPayment.GPCPurchaseFailureType.GPC_GATEWAY, purchase);
                    }
                    // The gateway's retrySeconds sets when the scheduler queries again, for fresh
                    // and redelivered purchases alike.
                    if (scheduler != null) scheduler.restartWithInterval(retrySeconds);
                    return;
                }
                // Built before consuming, with the delivery state the gateway returned.
                final GPCPaymentGatewayResult result = gatewayResult(purchase, deliveryState);
                Runnable done = new Runnable() {
                    @Override
                    public void run() {
                        // The key is released only after consume or acknowledge has finished, so
                        // the scheduler cannot resubmit a purchase that is still being consumed.
                        release(purchase);
                        if (redelivery) {
                            redelivered(GPCException.noneException(), purchase, result);
                        } else {
                            post(new Runnable() {
                                @Override
                                public void run() {
                                    listener.onGPCPurchaseFinished(GPCException.noneException(), purchase, result);
                                }
                            });
                        }
                    }
                };
                // Consumable or "inapp" purchases are consumed; everything else is acknowledged.
                // Either way done runs whether or not that step succeeds.
                if (purchase.isConsumable() || "inapp".equals(purchase.getItemType())) {
                    consume(purchase, done);
                } else {
                    acknowledge(purchase, done);
                }
            }
        });
    }

    private void notifySubscription(final GPCPaymentClientPurchase purchase, String payload) {
        // The gateway gets the store's original JSON, signature and order id rather than the
        // purchase object that deliver sends.
        subscriptionService.notifySubscription(paymentType, userId, gameId, purchase.getOriginalJson(), purchase.getSignature(),
                purchase.getOrderId(), payload, new GPCSubscriptionNotifiedListener() {
                    @Override
                    public void onResult(GPCException e, SubscriptionNotifyResult result, ResultExtra extra) {
                        // Any state other than SUCCESS fails with 120312; the purchase is then
                        // left unacknowledged.
                        if (e.isOccurred() || result == null || result.state != GPCNotifySubscriptionResultState.SUCCESS) {
                            failed(GPCException.exception("120312", "20").underlyingException(e), GPCPayment.GPCPurchaseFailureType.GPC_GATEWAY, purchase);
                            return;
                        }
                        // The reported delivery state is always REQUEST_ACK here, since the
                        // gateway returns none for subscriptions.
                        final GPCPaymentGatewayResult gatewayResult = gatewayResult(purchase, GPCPaymentDeliveryState.REQUEST_ACK);
                        // Subscriptions are only acknowledged, never consumed, and they do not use
                        // the inDelivery set.
                        acknowledge(purchase, new Runnable() {
                            @Override
                            public void run() {
                                post(new Runnable() {
                                    @Override
                                    public void run() {
                                        listener.onGPCPurchaseFinished(GPCException.noneException(), purchase, gatewayResult);
                                    }
                                });
                            }
                        });
                    }
                });
    }

    private void consume(final GPCPaymentClientPurchase purchase, final Runnable done) {
        // The outcome is only logged; done runs on success and failure alike.
        consumer.consumePurchase(purchase, null, new GPCPurchaseConsumer.GPCConsumePurchaseListener() {
            @Override
            public void onConsumeFinished(GPCPaymentClientPurchase p, boolean success) {
                LogUtils.i(TAG, "consumed " + purchase.getSku() + ": " + success);
                done.run();
            }
        });
    }

    private void acknowledge(final GPCPaymentClientPurchase purchase, final Runnable done) {
        acknowledgement.acknowledgePurchase(purchase, null, new GPCPurchaseAcknowledgement.GPCAcknowledgePurchaseListener() {
            @Override
            public void onAcknowledgeFinished(boolean success) {
                LogUtils.i(TAG, "acknowledged " + purchase.getSku() + ": " + success);
                done.run();
            }
        });
    }

    /**
     * The item is looked up by the purchase's SKU in the items cache, so it is null for an item
     * the cache does not hold.
     */
    private GPCPaymentGatewayResult gatewayResult(GPCPaymentClientPurchase purchase, GPCPaymentDeliveryState state) {
        GPCPaymentGatewayResult result = new GPCPaymentGatewayResult();
        result.setUserId(userId);
        result.setItem(itemsCache.findItem(purchase.getSku()));
        result.setDeliveryState(state);
        return result;
    }

    private void release(GPCPaymentClientPurchase purchase) {
        synchronized (inDelivery) {
            inDelivery.remove(purchase.getToken() + "|" + purchase.getPurchaseId());
        }
    }

    // ---- redelivery

    private void startRedelivery() {
        // Created once per successful init; destroy stops it.
        scheduler = new GPCQueryPurchasesScheduler(activity, paymentType);
        scheduler.start(new GPCQueryPurchasesScheduler.GPCQueryPurchasesScheduleResultListener() {
            @Override
            public void onQueryPurchasesScheduleResult(GPCException exception, List<GPCPaymentClientPurchase> purchases) {
                // An empty userId makes the handler ignore a query result, and the query's
                // exception is not looked at.
                if (purchases == null || destroyed || TextUtils.isEmpty(userId)) return;
                for (GPCPaymentClientPurchase purchase : purchases) {
                    // Pending purchases and subscriptions are not redelivered; only owned in-app
                    // items go to deliver.
                    if (purchase.isPending() || "subs".equals(purchase.getItemType())) continue;
                    // The payload the purchase was made with is not at hand here, so a NORMAL
                    // payload without a game payload is sent.
                    deliver(purchase, GPCGatewayPayload.generateInAppItemPayload(userId, GPCSDKConstant.OrderType.NORMAL, "", null), true);
                }
            }
        });
    }

    private void redelivered(final GPCException e, final GPCPaymentClientPurchase purchase, final GPCPaymentGatewayResult result) {
        // The listener is read once, so the check and the call use the same reference; with none
        // set, the result is dropped.
        final GPCPurchaseRedeliveryListener l = redeliveryListener;
        if (l == null) return;
        post(new Runnable() {
            @Override
            public void run() {
                l.onPurchaseRedelivered(e, purchase, result);
            }
        });
    }

    // ---- callbacks

    private void startFailed(final GPCException e) {
        post(new Runnable() {
            @Override
            public void run() {
                // The null check covers a start failure that comes before initialize has set the
                // listener.
                if (listener != null) listener.onGPCPurchaseStartingFinished(e);
            }
        });
    }

    private void failed(final GPCException e, final GPCPayment.GPCPurchaseFailureType type, final GPCPaymentClientPurchase purchase) {
        post(new Runnable() {
            @Override
            public void run() {
                listener.onGPCPurchaseFailed(e, type, purchase);
            }
        });
    }

    private void post(Runnable r) {
        // destroyed is checked when posting, so a task queued before destroy still runs
        // afterwards.
        if (!destroyed) main.post(r);
    }
}
