/*
 * Adapts BillingManager to the SDK's payment client interface. init must come first because it
 * creates the manager, and every store call later goes through that manager. Setup, purchase and
 * consume results come back through the BillingUpdatesListener callbacks on this same object. Each
 * callback is matched to its caller through fields set before the request: one waiting purchase
 * listener, the product type of the last purchase, and a map of pending consumes keyed by purchase
 * token. Acknowledge and query answers come back through anonymous listeners instead.
 */
package serviceclient;

import android.app.Activity;
import android.content.Intent;

import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.garbelix.sdk.error.GPCException;
import com.garbelix.sdk.payment.bean.GPCPaymentClientPurchase;
import com.garbelix.sdk.payment.bean.GPCPaymentClientSkuDetails;
import com.garbelix.sdk.payment.flow.client.IGPCPaymentClient;
import com.garbelix.sdk.payment.flow.client.google.billing.BillingManager;
import com.garbelix.sdk.payment.flow.client.listener.PaymentClientAcknowledgePurchaseListener;
import com.garbelix.sdk.payment.flow.client.listener.PaymentClientConsumePurchaseListener;
import com.garbelix.sdk.payment.flow.client.listener.PaymentClientInitializeListener;
import com.garbelix.sdk.payment.flow.client.listener.PaymentClientPurchasedListener;
import com.garbelix.sdk.payment.flow.client.listener.PaymentClientQueryPurchasesListener;
import com.garbelix.sdk.payment.flow.client.listener.PaymentClientQuerySkuDetailsResponseListener;
import com.garbelix.util.LogUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The Google Play store client over BillingManager. Store answers become GPCExceptions: "-3" a
 * cancelled purchase, "-5" an item already owned (PRODUCT_OWNED), "120301" a failed setup, "120311"
 * a purchase flow that found no such item in the store, any other code the billing response code.
 */
public class GooglePlayPaymentClient implements IGPCPaymentClient, BillingManager.BillingUpdatesListener {
    private static final String TAG = "GooglePlayPaymentClient";

    private final Activity activity;
    private BillingManager billingManager;
    /**
     * Receives both the setup success and the setup failure. The last listener given to init is
     * the one that gets them.
     */
    private PaymentClientInitializeListener initListener;
    /**
     * Set by the setup callbacks and read by isAvailable, so the client reports nothing as
     * available until setup has succeeded.
     */
    private boolean setupOk;
    /**
     * Only one purchase flow can be waiting at a time. A new purchaseFlow replaces the listener of
     * an earlier flow that has not been answered yet.
     */
    private PaymentClientPurchasedListener purchasedListener;
    /**
     * The type of the most recent purchase flow. onPurchasesUpdated uses it to label the purchases
     * it converts.
     */
    private String purchaseType = BillingClient.SkuType.INAPP;
    /**
     * Maps a purchase token to a two-element array of the purchase and its consume listener.
     * Access is synchronized because the consume callback may come on another thread. A second
     * consume of the same token replaces the first entry.
     */
    private final Map<String, Object[]> pendingConsumes = new HashMap<>();

    public GooglePlayPaymentClient(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void init(PaymentClientInitializeListener listener) {
        initListener = listener;
        // The manager is created only once. Later calls only swap the listener that receives the
        // setup result.
        if (billingManager == null) {
            billingManager = new BillingManager(activity, this);
        }
    }

    @Override
    public void onBillingClientSetupFinished() {
        setupOk = true;
        if (initListener != null) initListener.onInitialized(GPCException.noneException());
    }

    @Override
    public void onBillingClientSetupFail() {
        setupOk = false;
        if (initListener != null) initListener.onInitialized(GPCException.exception("120301", "20"));
    }

    @Override
    public void destroy() {
        if (billingManager != null) billingManager.destroy();
    }

    @Override
    public void purchaseFlow(String productId, String productType, String accountId, String developerPayload, PaymentClientPurchasedListener listener) {
        purchasedListener = listener;
        // Any product type other than SUBS is treated as an in-app product.
        purchaseType = BillingClient.SkuType.SUBS.equals(productType) ? BillingClient.SkuType.SUBS : BillingClient.SkuType.INAPP;
        billingManager.initiatePurchaseFlow(productId, purchaseType, accountId, developerPayload);
    }

    @Override
    public void onPurchasesUpdated(int responseCode, String message, List<Purchase> purchases) {
        PaymentClientPurchasedListener listener = purchasedListener;
        // The listener is cleared before it is called, so each purchase flow gets a single answer.
        // Updates that arrive with no flow waiting are logged and dropped.
        purchasedListener = null;
        if (listener == null) {
            LogUtils.i(TAG, "purchases updated with no purchase flow waiting: " + responseCode);
            return;
        }
        if (responseCode == BillingClient.BillingResponseCode.OK) {
            List<GPCPaymentClientPurchase> list = convertPurchases(purchaseType, purchases);
            // An OK response in which no purchase could be converted is reported as "120311" with
            // the store message as its suggestion.
            if (list.isEmpty()) {
                listener.onPurchased(GPCException.exception("120311", "10").suggestion(message), null);
            } else {
                listener.onPurchased(GPCException.noneException(), list);
            }
        } else if (responseCode == BillingClient.BillingResponseCode.USER_CANCELED) {
            listener.onPurchased(GPCException.exception("-3", "USER_CANCELED").suggestion(message), null);
        } else if (responseCode == BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED) {
            // The raw response code is kept as the cause beneath the "-5" PRODUCT_OWNED exception.
            listener.onPurchased(GPCException.exception("-5", "", "PRODUCT_OWNED", GPCException.exception(String.valueOf(responseCode))), null);
        } else {
            listener.onPurchased(GPCException.exception(String.valueOf(responseCode)).suggestion(message), null);
        }
    }

    @Override
    public void consume(GPCPaymentClientPurchase purchase, String extraParam, PaymentClientConsumePurchaseListener listener) {
        synchronized (pendingConsumes) {
            // The entry is registered before consumeAsync is called, so a callback that arrives
            // quickly still finds it.
            pendingConsumes.put(purchase.getToken(), new Object[]{purchase, listener});
        }
        billingManager.consumeAsync(purchase.getToken(), extraParam);
    }

    @Override
    public void onConsumeFinished(String token, int result) {
        Object[] pending;
        synchronized (pendingConsumes) {
            pending = pendingConsumes.remove(token);
        }
        // Tokens with no pending entry are ignored, for example one already answered.
        if (pending == null) return;
        GPCException e = result == BillingClient.BillingResponseCode.OK ? GPCException.noneException()
                : GPCException.exception(String.valueOf(result));
        ((PaymentClientConsumePurchaseListener) pending[1]).onConsumeFinished(e, (GPCPaymentClientPurchase) pending[0]);
    }

    @Override
    public void acknowledgePurchase(GPCPaymentClientPurchase purchase, String extraParam, final PaymentClientAcknowledgePurchaseListener listener) {
        // A purchase that is already acknowledged is answered at once, with no store call.
        if (purchase.isAcknowledged()) {
            listener.onAcknowledgeFinished(GPCException.noneException());
            return;
        }
        billingManager.acknowledgePurchaseAsync(purchase.getToken(), extraParam, new AcknowledgePurchaseResponseListener() {
            @Override
            public void onAcknowledgePurchaseResponse(BillingResult billingResult) {
                listener.onAcknowledgeFinished(billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK
                        ? GPCException.noneException() : GPCException.exception(String.valueOf(billingResult.getResponseCode())));
            }
        });
    }

    @Override
    public void queryPurchases(final PaymentClientQueryPurchasesListener listener) {
        billingManager.queryPurchasesAsync(new BillingManager.QueryPurchasesListener() {
            @Override
            public void onQueryPurchasesFinished(List<Purchase> inApp, List<Purchase> subs) {
                // In-app purchases come first in the list, then subscriptions. The result always
                // carries a none exception, whatever the store returned.
                List<GPCPaymentClientPurchase> all = convertPurchases(BillingClient.SkuType.INAPP, inApp);
                all.addAll(convertPurchases(BillingClient.SkuType.SUBS, subs));
                listener.onQueryPurchasesFinished(GPCException.noneException(), all);
            }
        });
    }

    /**
     * In-app skus are asked first, then subscription skus; details found in either are returned.
     * With none found, the first error is reported.
     */
    @Override
    public void querySkuDetails(List<String> productIds, final List<String> subscriptionIds, final PaymentClientQuerySkuDetailsResponseListener listener) {
        // Both queries add into this one shared list. The lists passed to the inner callbacks are
        // always null and are ignored.
        final List<GPCPaymentClientSkuDetails> all = new ArrayList<>();
        queryOfType(BillingClient.SkuType.INAPP, productIds, all, new PaymentClientQuerySkuDetailsResponseListener() {
            @Override
            public void onSkuDetailsResponse(final GPCException inAppError, List<GPCPaymentClientSkuDetails> ignored) {
                queryOfType(BillingClient.SkuType.SUBS, subscriptionIds, all, new PaymentClientQuerySkuDetailsResponseListener() {
                    @Override
                    public void onSkuDetailsResponse(GPCException subsError, List<GPCPaymentClientSkuDetails> ignored2) {
                        // Success as long as anything was found. For example, if the in-app query
                        // fails but the subscription query returns two details, the caller gets
                        // those two details with no error.
                        if (!all.isEmpty() || (inAppError.isNone() && subsError.isNone())) {
                            listener.onSkuDetailsResponse(GPCException.noneException(), all);
                        } else {
                            listener.onSkuDetailsResponse(inAppError.isOccurred() ? inAppError : subsError, null);
                        }
                    }
                });
            }
        });
    }

    private void queryOfType(final String type, List<String> skus, final List<GPCPaymentClientSkuDetails> into,
                             final PaymentClientQuerySkuDetailsResponseListener done) {
        // An empty or null id list is answered as a success without asking the store, so one kind
        // of product can be queried on its own.
        if (skus == null || skus.isEmpty()) {
            done.onSkuDetailsResponse(GPCException.noneException(), null);
            return;
        }
        billingManager.querySkuDetailsAsync(type, skus, new SkuDetailsResponseListener() {
            @Override
            public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> list) {
                if (list != null) {
                    for (SkuDetails details : list) {
                        try {
                            // A detail that fails to convert is logged and skipped, and the rest
                            // are still added.
                            into.add(new GPCPaymentClientSkuDetails(type, details));
                        } catch (Exception e) {
                            LogUtils.e(TAG, "", e);
                        }
                    }
                }
                // Sets the error from the response code alone, so details added above still count
                // even when the code is not OK.
                done.onSkuDetailsResponse(billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK
                        ? GPCException.noneException() : GPCException.exception(String.valueOf(billingResult.getResponseCode())), null);
            }
        });
    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        // Purchase results arrive through onPurchasesUpdated, so activity results are never
        // handled here.
        return false;
    }

    @Override
    public boolean isAvailable(String productType, boolean checkOnlySupport) {
        if (billingManager == null || !setupOk) return false;
        // In-app products only need a successful setup. Subscriptions also need the manager to
        // report that the store supports them.
        return !BillingClient.SkuType.SUBS.equals(productType) || billingManager.areSubscriptionsSupported();
    }

    private static List<GPCPaymentClientPurchase> convertPurchases(String type, List<Purchase> purchases) {
        List<GPCPaymentClientPurchase> out = new ArrayList<>();
        // A null list from the store gives an empty list. Purchases that fail to convert are
        // logged and left out.
        if (purchases == null) return out;
        for (Purchase purchase : purchases) {
            try {
                out.add(new GPCPaymentClientPurchase(type, purchase));
            } catch (Exception e) {
                LogUtils.e(TAG, "", e);
            }
        }
        return out;
    }
}
