/*
 * Wraps a PaymentHandler behind the IGPCPayment interface so a game can start purchases and
 * subscriptions and load its sellable items for one payment platform. The constructor picks an
 * items cache, taken from the payment module when one is registered or created fresh otherwise,
 * and passes that same cache to the handler and to each items loading manager this object later
 * builds. Purchase results come back from the handler through the wrapper listener built in
 * initialize, which logs them and forwards them to the game. Item loading goes through one
 * GPCPaymentItemsLoadingManager, which is rebuilt only when the user id reported by the handler
 * differs from the last one seen.
 */
package com.garbelix.sdk.payment;

import payment.PaymentItemsCache;

import paymentflow.PaymentHandler;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.garbelix.sdk.GPCConfigurationManager;
import com.garbelix.sdk.GPCSDKConstant;
import com.garbelix.sdk.account.GPCSessionManager;
import com.garbelix.sdk.error.GPCException;
import com.garbelix.sdk.error.utils.GPCExceptionUtils;
import com.garbelix.sdk.payment.bean.GPCGameItem;
import com.garbelix.sdk.payment.bean.GPCPaymentClientPurchase;
import com.garbelix.sdk.payment.bean.GPCPaymentGatewayResult;
import com.garbelix.sdk.payment.bean.GPCPaymentPayload;
import com.garbelix.sdk.payment.bean.GPCPaymentPurchaseLimitation;
import com.garbelix.sdk.payment.flow.composing.GPCPaymentItemsLoadingManager;
import com.garbelix.sdk.payment.flow.listener.IGPCLoadItemsListener;
import com.garbelix.sdk.payment.flow.listener.IGPCPurchaseStateListener;
import com.garbelix.sdk.payment.listener.GPCPurchaseRedeliveryListener;
import com.garbelix.sdk.payment.utils.PaymentConfiguration;
import com.garbelix.sdk.utils.modules.DynamicModule;
import com.garbelix.sdk.utils.modules.ModulesManager;
import com.garbelix.sdk.utils.modules.PaymentModule;
import com.garbelix.util.LogUtils;

import java.util.ArrayList;
import java.util.List;

public class GPCPayment implements IGPCPayment {
    private static final String TAG = "GPCPayment";
    /**
     * Created by loadItems(channelName, itemIds, listener) and replaced when the user changes. It
     * stays null until then, which is why destroy and getPurchaseLimit both check for it.
     */
    public GPCPaymentItemsLoadingManager itemsLoadingManager;
    public Activity activity;
    public GPCSDKConstant.PaymentType paymentType;
    public PaymentHandler paymentHandler;
    /**
     * The same object is handed to paymentHandler and to every loading manager built by
     * createItemsLoadingManager.
     */
    public PaymentItemsCache itemsCache;
    /**
     * Starts empty, so the first loadItems call with a non-empty user id always builds a loading
     * manager. After that it holds the user id the current manager was built for.
     */
    public String lastUserId  = "";
    /*  是否需要比對商品的第三方價格  */
    public boolean thirdPlatformPrice = true;

    /**
     * Category of a failed purchase, passed to GPCPurchaseListener.onGPCPurchaseFailed together
     * with the exception.
     */
    public enum GPCPurchaseFailureType {
        IAB_SETUP,
        IAB_PURCHASE,
        GPC_GATEWAY,
        IAB_CANCELED
    }

    /**
     * Uses Google Play and reads the game id from the shared configuration and the user id from
     * the current session once, at construction. Later session changes reach the handler only
     * through setUserID.
     */
    public GPCPayment(Activity context) {
        this(context,
                GPCSDKConstant.PaymentType.GOOGLE_PLAY,
                GPCConfigurationManager.sharedInstance().configuration().getGameId(),
                GPCSessionManager.sharedInstance().currentSession().getUserId());
    }

    /**
     * Google Play with game and user ids supplied by the caller.
     */
    public GPCPayment(Activity context, String igsGameId, String userId) {
        this(context,
                GPCSDKConstant.PaymentType.GOOGLE_PLAY,
                igsGameId,
                userId);
    }

    /**
     * The caller picks the platform, while game and user ids come from the configuration and the
     * current session, as in the one-argument constructor.
     */
    public GPCPayment(Activity activity, GPCSDKConstant.PaymentType paymentType) {
        this(activity,
                paymentType,
                GPCConfigurationManager.sharedInstance().configuration().getGameId(),
                GPCSessionManager.sharedInstance().currentSession().getUserId());
    }

    public GPCPayment(Activity activity, GPCSDKConstant.PaymentType paymentType, String igsGameId, String userId) {
        this.activity = activity;
        this.paymentType = paymentType;
        LogUtils.i(TAG, "paymentType:" + paymentType);
        LogUtils.i(TAG, "gameId:" + igsGameId);
        LogUtils.i(TAG, "userId:" + userId);
        // Each lookup may return null, leaving itemsCache unset so the fallback below applies.
        DynamicModule dynamicModule = ModulesManager.module(DynamicModule.class);
        if (dynamicModule != null) {
            PaymentModule paymentModule = dynamicModule.module(PaymentModule.class);
            if (paymentModule != null) {
                this.itemsCache = paymentModule.getPaymentItemsCacheManager(paymentType);
            }
        }
        // Used when there is no module or no cache: a new cache created only for this instance.
        if (this.itemsCache == null) {
            LogUtils.w(TAG, "paymentModule is null.");
            this.itemsCache = new PaymentItemsCache(paymentType);
        }
        // The handler receives whichever cache was chosen above, so the cache must be settled
        // before this line.
        this.paymentHandler = new PaymentHandler(activity, paymentType, igsGameId, userId, itemsCache);
        // Runs once per construction, after the handler is built; setGameItemDefaultPriceTagText
        // later writes through PaymentConfiguration.getInstance.
        PaymentConfiguration.clearInstance();
    }

    @Override
    public void destroy() {
        // Releases the handler and, if loadItems ever created one, the loading manager. The fields
        // themselves are not cleared.
        LogUtils.i(TAG, "destroy");
        if (this.paymentHandler != null){
            this.paymentHandler.destroy();;
        }
        if (itemsLoadingManager != null) {
            itemsLoadingManager.destroy();
        }
    }

    @Override
    public boolean isAvailable() {
        // paymentHandler is assigned in every constructor path, so this delegation has no null
        // case after construction.
        return paymentHandler.isAvailable();
    }

    @Override
    public void initialize(final GPCPurchaseListener purchaseListener) {
        // Registers a wrapper listener that logs each callback and forwards all but the
        // platform-success one to purchaseListener. Each forward sits in try/catch, so an
        // exception thrown by game code is logged and does not propagate back into the handler.
        LogUtils.i(TAG, "initialize");
        paymentHandler.initialize(new IGPCPurchaseStateListener() {
            @Override
            public void onGPCPurchaseStartingFinished(GPCException gpcException) {
                LogUtils.i(TAG, "PurchaseStartingFinished:" + gpcException.getCode());
                try {
                    purchaseListener.onGPCPurchaseStartingFinished(gpcException);
                } catch (Exception e) {
                    LogUtils.e(TAG, "onGPCPurchaseStartingFinished, game side error!", e);
                }
            }

            @Override
            public void onGPCPurchaseSuccessFromPlatfrom(GPCPaymentClientPurchase paymentClientPurchase) {
                // Only logs. GPCPurchaseListener has no matching method, so the game is not told
                // about this step.
                LogUtils.i(TAG, "PurchaseSuccessFromPlatfrom");
                if (paymentClientPurchase != null) {
                    LogUtils.i(TAG, "PaymentClientPurchase:" + paymentClientPurchase.toString());
                } else {
                    LogUtils.i(TAG, "PaymentClientPurchase is null.");
                }
            }

            @Override
            public void onGPCPurchaseFinished(GPCException gpcException, GPCPaymentClientPurchase paymentClientPurchase, GPCPaymentGatewayResult gpcPaymentGatewayResult) {
                LogUtils.i(TAG, "PurchaseFinished:" + gpcException.getCode());
                if (paymentClientPurchase != null) {
                    LogUtils.i(TAG, "PaymentClientPurchase:" + paymentClientPurchase.toString());
                } else {
                    LogUtils.i(TAG, "PaymentClientPurchase is null.");
                }
                if (gpcPaymentGatewayResult != null) {
                    // Only the gateway result's user id is logged, not the whole object.
                    LogUtils.i(TAG, "PaymentGatewayResult:" + gpcPaymentGatewayResult.getUserId());
                } else {
                    LogUtils.i(TAG, "PaymentGatewayResult is null.");
                }
                try {
                    purchaseListener.onGPCPurchaseFinished(gpcException, paymentClientPurchase, gpcPaymentGatewayResult);
                } catch (Exception e) {
                    LogUtils.e(TAG, "onGPCPurchaseFinished, game side error!", e);
                }
            }

            @Override
            public void onGPCPurchaseFailed(GPCException gpcException, GPCPurchaseFailureType gpcPurchaseFailureType, GPCPaymentClientPurchase paymentClientPurchase) {
                LogUtils.i(TAG, "PurchaseFailed:" + gpcException.getCode());
                if (gpcPurchaseFailureType != null) {
                    LogUtils.i(TAG, "PurchaseFailureType:" + gpcPurchaseFailureType.name());
                } else {
                    LogUtils.i(TAG, "PurchaseFailureType is null.");
                }
                if (paymentClientPurchase != null) {
                    LogUtils.i(TAG, "PaymentClientPurchase:" + paymentClientPurchase.toString());
                } else {
                    LogUtils.i(TAG, "PaymentClientPurchase is null.");
                }
                try {
                    purchaseListener.onGPCPurchaseFailed(gpcException, gpcPurchaseFailureType, paymentClientPurchase);
                } catch (Exception e) {
                    LogUtils.e(TAG, "onGPCPurchaseFailed, game side error!", e);
                }
            }

            @Override
            public void OnGPCPurchaseFailedDueToThePendingPurchaseOfTheSameItem(GPCException gpcException, String productId) {
                LogUtils.i(TAG, "PurchaseFailedDueToThePendingPurchaseOfTheSameItem");
                try {
                    purchaseListener.OnGPCPurchaseFailedDueToThePendingPurchaseOfTheSameItem(gpcException, productId);
                } catch (Exception e) {
                    LogUtils.e(TAG, "OnGPCPurchaseFailedDueToThePendingPurchaseOfTheSameItem, game side error!", e);
                }
            }

            @Override
            public void onGPCPurchasePreparingFinished(GPCException gpcException) {
                LogUtils.i(TAG, "PurchasePreparingFinished:" + gpcException.getCode());
                try {
                    purchaseListener.onGPCPurchasePreparingFinished(gpcException);
                } catch (Exception e) {
                    LogUtils.e(TAG, "onGPCPurchasePreparingFinished, game side error!", e);
                }
            }

            @Override
            public void onGPCSubscriptionShouldMakeRecurringPaymentsInstead(GPCGameItem gpcGameItem) {
                LogUtils.i(TAG, "SubscriptionShouldMakeRecurringPaymentsInstead");
                if (gpcGameItem.getId() != null) {
                    LogUtils.i(TAG, "gameItem:" + gpcGameItem.getId() + "," + gpcGameItem.getTitle());
                } else {
                    LogUtils.i(TAG, "gameItem is null.");
                }
                try {
                    purchaseListener.onGPCSubscriptionShouldMakeRecurringPaymentsInstead(gpcGameItem);
                } catch (Exception e) {
                    LogUtils.e(TAG, "onGPCSubscriptionShouldMakeRecurringPaymentsInstead, game side error!", e);
                }
            }
        });
    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        LogUtils.i(TAG, "onActivityResult :" + requestCode + ", " + resultCode);
        // Passes the activity result straight to the handler and returns its answer unchanged.
        return paymentHandler.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public Activity getActivity() {
        return activity;
    }

    @Override
    public String getUserID() {
        // The user id lives in the handler, not in this class; loadItems reads it through this
        // getter.
        return paymentHandler.getUserID();
    }

    @Override
    public void setUserID(String userId) {
        // A new id here makes the next loadItems call build a new loading manager for that user.
        paymentHandler.setUserID(userId);
    }

    public void setRedeliveryListener(GPCPurchaseRedeliveryListener purchaseReceiveResultListener) {
        LogUtils.i(TAG, "setRedeliveryListener:" + purchaseReceiveResultListener);
        paymentHandler.setRedeliveryListener(purchaseReceiveResultListener);
    }

    @Override
    public void fraudPay(String itemId, String rmId, GPCPaymentPayload extensionPayload) {
        LogUtils.i(TAG, "fraudPay :" + itemId + ", " + rmId);
        paymentHandler.fraudPay(itemId, rmId, extensionPayload);
    }

    @Override
    public void pay(final String productId, GPCPaymentPayload extensionPayload) {
        // extensionPayload must be non-null, because its toString is called for the log before
        // delegating.
        LogUtils.i(TAG, "pay :" + productId + ", " + extensionPayload.toString());
        paymentHandler.pay(productId, extensionPayload);
    }

    @Override
    public void subscribeTo(final String itemId, GPCPaymentPayload extensionPayload) {
        // As in pay, extensionPayload must be non-null for the log line.
        LogUtils.i(TAG, "subscribeTo :" + itemId + ", " + extensionPayload.toString());
        paymentHandler.subscribeTo(itemId, extensionPayload);
    }

    @Override
    public String getGameId() {
        return paymentHandler.getGameId();
    }

    @Override
    public void setGameId(String gameId) {
        // The game id is stored only in the handler; loading managers are built without it.
        paymentHandler.setGameId(gameId);
    }

    @Override
    public GPCSDKConstant.PaymentType getPaymentType() {
        // Read back from the handler, while loading managers receive the paymentType field set at
        // construction.
        return paymentHandler.getPaymentType();
    }

    /**
     * 可以設定 setGetThirdPlatormPrice(false) 強制不向第三方平台取實際的商品價格
     */
    public void setGetThirdPlatormPrice(boolean getThirdPlatormPrice)
    {
        // Read only when a loading manager is created, so a change applies to the next manager,
        // and a new manager is built only when the user id changes.
        this.thirdPlatformPrice = getThirdPlatormPrice;
    }

    public GPCPaymentItemsLoadingManager createItemsLoadingManager(int perPage, String gamerId, String channelName, List<String> itemIds) {
        // Builds a manager from this object's activity, platform, price flag and shared cache.
        // itemIds may be empty or null depending on which loadItems overload started the call.
        return new GPCPaymentItemsLoadingManager(perPage,
                activity,
                paymentType,
                gamerId,
                channelName,
                thirdPlatformPrice,
                itemIds,
                itemsCache);
    }

    public boolean loadItems(final GPCPaymentItemsListener paymentItemsListener) {
        // Passes an empty, non-null id list and lets the platform decide the channel.
        return loadItems(new ArrayList<String>(), paymentItemsListener);
    }

    public boolean loadItems(List<String> itemIds, final GPCPaymentItemsListener paymentItemsListener) {
        LogUtils.i(TAG, "loadItems:" + paymentType.getName());
        // SAMSUNG maps to channel "samsung"; every other platform maps to "android".
        if ((paymentType == GPCSDKConstant.PaymentType.SAMSUNG)) {
            return loadItems("samsung", itemIds, paymentItemsListener);
        } else {
            return loadItems("android", itemIds, paymentItemsListener);
        }
    }

    public boolean loadItems(final String channelName, final GPCPaymentItemsListener paymentItemsListener)
    {
        // Passes a null id list, unlike the one-argument overload, which passes an empty list.
        return loadItems(channelName, null, paymentItemsListener);
    }

    public boolean loadItems(final String channelName, List<String> itemIds, final GPCPaymentItemsListener paymentItemsListener) {
        LogUtils.i(TAG, "loadItems channelName:" + channelName);
        // The user id comes from the handler; a null or empty value means there is no user to load
        // items for.
        String IGXID = getUserID();
        if (TextUtils.isEmpty(IGXID)) {
            // The listener is called synchronously with an error and a null item result. false is
            // returned without touching the manager.
            paymentItemsListener.onPaymentItemsLoadFinished(GPCExceptionUtils.instantiatedException("120105", "10"), null);
            LogUtils.e(TAG, "IGXID is null, login yet?");
            return false;
        }
        LogUtils.d(TAG, "prevIGXId:" + lastUserId);
        LogUtils.d(TAG, "IGXID:" + IGXID);
        // A new user id, or the first one since lastUserId starts empty, replaces the manager.
        // With the same user, the existing manager is reused even if channelName or itemIds differ
        // from the call that created it.
        if (!lastUserId.equals(IGXID)) {
            lastUserId = IGXID;
            if(itemsLoadingManager != null)
                itemsLoadingManager.destroy();
            // Page size is taken from the shared configuration at the moment the manager is built.
            int perPage = GPCConfigurationManager.sharedInstance().configuration().getIapItemsPageSize();
            LogUtils.d(TAG, "IapItemsPageSize:" + perPage);
            itemsLoadingManager = createItemsLoadingManager(perPage, IGXID, channelName , itemIds);
        }
        // The return value and listener callbacks come from the manager.
        return itemsLoadingManager.loadItems(paymentItemsListener);
    }

    public int getPurchaseLimit() {
        // Before any manager exists, reports the no-limitation value; after that, it reports the
        // current manager's limit.
        if (itemsLoadingManager == null) {
            return GPCPaymentPurchaseLimitation.GPCPaymentPurchaseLimitationNone.getValue();
        }
        return itemsLoadingManager.getPurchaseLimit();
    }

    public void setGameItemDefaultPriceTagText(String defaultPriceTagText) {
        LogUtils.i(TAG, "setGameItemDefaultPriceTagText:" + defaultPriceTagText);
        // Stored in the shared PaymentConfiguration instance rather than in this object.
        PaymentConfiguration.getInstance().setGameItemDefaultPriceTagText(defaultPriceTagText);
    }

    /**
     * Game-side purchase callbacks. Calls reach them only through the wrapper built in initialize,
     * which guards each one with try/catch.
     */
    public interface GPCPurchaseListener {

        void onGPCPurchaseStartingFinished(GPCException exception);
        void onGPCPurchaseFinished(GPCException exception, GPCPaymentClientPurchase paymentClientPurchase, GPCPaymentGatewayResult paymentGatewayResult);
        void onGPCPurchaseFailed(GPCException exception, GPCPurchaseFailureType failureType, GPCPaymentClientPurchase paymentClientPurchase);
        void OnGPCPurchaseFailedDueToThePendingPurchaseOfTheSameItem(GPCException exception, String productId);
        void onGPCPurchasePreparingFinished(GPCException exception);
        void onGPCSubscriptionShouldMakeRecurringPaymentsInstead(GPCGameItem gameItem);

    }

    /**
     * A subtype of IGPCLoadItemsListener that adds no methods; it is the type the loadItems
     * overloads accept.
     */
    public interface GPCPaymentItemsListener extends IGPCLoadItemsListener{

    }

}
