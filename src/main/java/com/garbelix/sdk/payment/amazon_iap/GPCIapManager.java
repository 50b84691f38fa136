/*
 * Runs Amazon in-app purchases for one game user. loadItems fetches the item list and purchase
 * limit from the payment service, and Amazon product-data pages are merged into the products map.
 * pay starts an Amazon purchase for a loaded SKU. Each consumable receipt is submitted to the
 * gateway with a cached payload, then reported back to Amazon as fulfilled.
 * GPCIapPurchasingListener feeds Amazon responses into the public handler methods, and results go
 * out through the GPCPurchaseListener set by initialize, which must be called before any callback
 * arrives. loadItemsFlag lets only one item load run at a time: a load clears it at the start and
 * sets it again when it ends or fails.
 */
package com.garbelix.sdk.payment.amazon_iap;

import model.GameItemsAndUserLimit;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.amazon.device.iap.PurchasingService;
import com.amazon.device.iap.model.FulfillmentResult;
import com.amazon.device.iap.model.Product;
import com.amazon.device.iap.model.Receipt;
import com.amazon.device.iap.model.UserData;
import com.garbelix.sdk.GPCSDKConstant;
import com.garbelix.sdk.error.GPCException;
import com.garbelix.sdk.error.utils.GPCExceptionUtils;
import com.garbelix.sdk.payment.bean.GPCGameItem;
import com.garbelix.sdk.payment.bean.GPCGatewayPayload;
import com.garbelix.sdk.payment.bean.GPCPaymentPayload;
import com.garbelix.sdk.payment.listener.PaymentItemsAndUserLimitListener;
import com.garbelix.sdk.payment.service.PurchaseService;
import com.garbelix.sdk.payment.service.listener.SubmittalAmazonOfPurchaseFinishedListener;
import com.garbelix.sdk.utils.factory.PaymentFactory;
import com.garbelix.util.LocalStorage;
import com.garbelix.util.LogUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

public class GPCIapManager {

    /**
     * Number of items per product-data page. loadItems divides the item total by it, rounding up,
     * to know how many getValidPurchaseForSkus calls complete a load.
     */
    public static final int SEARCHPRECOUNT = 20;

    private static final String LOG_TAG = "GPCLapManager";

    public static final int
            GPCPaymentPurchaseLimitationNone = 0,
            GPCPaymentPurchaseLimitationUser = 1,
            GPCPaymentPurchaseLimitationDevice = 2,
            GPCPaymentPurchaseLimitationBoth = 3;


    /**
     * File behind payloadCache. Gateway payloads are kept there per receipt, so a receipt that is
     * delivered again reuses its first payload.
     */
    private static final String CACHE_FILE_NAME = "payload_info_cache.tmp";

    private final Context activityContext;
    private String gameId;
    private String userId;
    private LocalStorage payloadCache;
    /**
     * Payload from the most recent pay call. It is used only when getOrCreatePayload creates a new
     * cache entry, so a receipt with no entry yet picks up whatever payload the latest pay call
     * stored.
     */
    private GPCPaymentPayload pendingPayload;

    private GPCUserIapData userIapData;
    /**
     * Maps each SKU to its Amazon Product and is filled page by page. While it is non-empty,
     * loadItems refuses to start, and pay accepts only SKUs present here.
     */
    private Map<String, Product> products;
    private PurchaseService purchaseService;
    private GPCPurchaseListener purchaseListener;
    private int purchaseLimit = 0;
    /**
     * Product-data pages still expected in the current load; getValidPurchaseForSkus counts it
     * down.
     */
    private int remainingPages;
    private int itemCount;
    /**
     * True when no item load is running. It starts true so the first loadItems can claim it with
     * compareAndSet.
     */
    private AtomicBoolean loadItemsFlag = new AtomicBoolean(true);

    public GPCIapManager(final Activity activity, final String gameId, final String userId) {
        this.gameId = gameId;
        this.userId = userId;
        activityContext = activity;
        payloadCache = new LocalStorage(activity, CACHE_FILE_NAME);

        products = new HashMap<>();
        purchaseService = PaymentFactory.getPurchaseService();
    }

    public void PurchasePrepare(AmazonPreparingFailureType types, String msg) {
        // Item loading is reopened before the failure is reported, because a failed user or
        // product lookup ends the current load. This needs initialize to have set the listener.
        loadItemsFlag.set(true);
        purchaseListener.onGPCPurchasePreparingFailedFinished(types, msg);
    }

    public void setAmazonUserId(final String amazonUserId, final String amazonMarketplace) {
        // A null id (failed user lookup) drops the stored user. A different id replaces it. The
        // same id keeps the existing object even if the marketplace has changed.
        if (amazonUserId == null) {
            if (userIapData != null) {
                userIapData = null;
            }
        } else if (userIapData == null || !amazonUserId.equals(userIapData.getAmazonUserId())) {
            userIapData = createUserIapData(amazonUserId, amazonMarketplace);
        }
    }

    public void dispose() {
        // Emptying products lets the next loadItems run instead of failing with error 101.
        if (products != null && products.size() > 0) {
            products.clear();
        }
    }

    // merges one page of product data and notifies the listener once every page has arrived
    public void getValidPurchaseForSkus(final Map<String, Product> payload) {
        // putAll means a SKU repeated in a later page keeps the later Product. The counter stops
        // at zero. When it is already zero, as after a load that reported no items, the listener
        // is notified on every call.
        products.putAll(payload);
        if (remainingPages != 0) {
            LogUtils.e(LOG_TAG, "searchTimes" + remainingPages);
            remainingPages--;
        }
        LogUtils.e(LOG_TAG, "second searchTimes:" + remainingPages);
        if (remainingPages == 0) {
            loadItemsFlag.set(true);
            purchaseListener.onGPCGetPurchaseProuduct(products);
        }
    }

    // submit consumable purchases to the gateway, notify Amazon of fulfillment and tell the listener.
    public void handleConsumablePurchase(final Receipt receipt, final UserData userData) {
        try {
            // A cancelled receipt is still sent to the gateway through revokeConsumablePurchase,
            // whose result is only logged. No listener call and no fulfillment follow.
            if (receipt.isCanceled()) {
                LogUtils.e(LOG_TAG, "Canceled receiptId:" + receipt.getReceiptId());
                revokeConsumablePurchase(receipt, userData);
            } else {
                LogUtils.i(LOG_TAG, "receiptId:" + receipt.getReceiptId());
                LogUtils.i(LOG_TAG, "userId:" + userData.getUserId());
                LogUtils.i(LOG_TAG, "userId:" + userId);
                LogUtils.i(LOG_TAG, "sku:" + receipt.getSku());
                // The payload comes from getOrCreatePayload, keyed by receipt id plus Amazon user
                // id, so a resubmitted receipt sends the same payload.
                purchaseService.submitAmazon(receipt.getReceiptId(),
                        userData.getUserId(),
                        gameId,
                        userId,
                        receipt.getSku(),
                        getOrCreatePayload(userId, receipt.getReceiptId(), userData.getUserId()),
                        new SubmittalAmazonOfPurchaseFinishedListener() {
                            @Override
                            public void onPurchaseSubmittalFinished(boolean isSuccess, boolean isAccepted, String message) {
                                // Only a successful, accepted submission marks the receipt
                                // FULFILLED and reports success.
                                if (isSuccess && isAccepted) {
                                    LogUtils.e(LOG_TAG, "------------PurchasingService.notifyFulfillment-----------------.");
                                    PurchasingService.notifyFulfillment(receipt.getReceiptId(), FulfillmentResult.FULFILLED);
                                    LogUtils.i(LOG_TAG, "purchase success.");
                                    purchaseListener.onGPCPurchaseFinished(receipt);
                                } else {
                                    // Every other outcome reports a gateway failure. When the
                                    // submission itself failed, no fulfillment is sent, so the
                                    // receipt stays unfulfilled on Amazon's side.
                                    purchaseListener.onGPCPurchaseFailed(GPCPurchaseFailureType.GPC_GATEWAY, receipt.getSku());
                                    if (isSuccess && !isAccepted) {          //判定购买失败
                                        PurchasingService.notifyFulfillment(receipt.getReceiptId(), FulfillmentResult.FULFILLED);
                                    }
                                }
                            }
                        });
            }
        } catch (Throwable t) {
            LogUtils.e(LOG_TAG, "Purchase cannot be completed, please retry");
            // Any exception while building or sending the submission, such as one from a null
            // receipt or userData, is reported as IAB_PURCHASE, with the SKU when the receipt has
            // one.
            String sku = null;
            if (receipt != null && receipt.getSku() != null) {
                sku = receipt.getSku();
            }
            purchaseFailed(sku);
            return;
        }
    }

    public void handleReceipt(final Receipt receipt, final UserData userData) {
        // Only consumables are processed. Entitlements and subscriptions pass through with no
        // listener call and no fulfillment.
        switch (receipt.getProductType()) {
            case CONSUMABLE:
                handleConsumablePurchase(receipt, userData);
                break;
            case ENTITLED:

                break;
            case SUBSCRIPTION:

                break;
        }
    }

    public void loadItems(final PaymentItemsListener listener) {
        // Uses the default channel id for the Amazon store.
        loadItems("amazonmobile", listener);
    }

    public boolean pay(String itemId, GPCPaymentPayload payload) {
        boolean result = false;
        // The payload is stored before the SKU check, so it is replaced even when false is
        // returned.
        pendingPayload = payload;
        // Returns true only when itemId is a key of products. The purchase outcome arrives later
        // through onPurchaseResponse.
        for (Map.Entry<String, Product> product : products.entrySet()) {
            if (product.getKey().equals(itemId)) {
                PurchasingService.purchase(itemId);
                result = true;
                break;
            }
        }
        return result;
    }

    public enum AmazonPreparingFailureType {
        GET_USER_DATA, GET_PRODUCT_DATA
    }

    public enum GPCPurchaseFailureType {
        IAB_SETUP, IAB_PURCHASE, INVALID_PRODUCT_PURCHASE, GPC_GATEWAY,
    }

    /**
     * The purchase limit from the last item load.
     */
    public int getPurchaseLimit() {
        return purchaseLimit;
    }

    public GPCUserIapData getUserIapData() {
        return userIapData;
    }

    public void purchaseFailed(final String sku) {
        LogUtils.e(LOG_TAG, "purchaseFailed sku:" + sku);
        purchaseListener.onGPCPurchaseFailed(GPCPurchaseFailureType.IAB_PURCHASE, sku);
    }

    public void purchaseInvalidProductFailed(final String sku) {
        LogUtils.e(LOG_TAG, "purchaseInvalidProductFailed sku:" + sku);
        purchaseListener.onGPCPurchaseFailed(GPCPurchaseFailureType.INVALID_PRODUCT_PURCHASE, sku);
    }


    public void initialize(GPCPurchaseListener purchaseListener) {
        this.purchaseListener = purchaseListener;
    }

    public void getPurchaseUpdates(boolean reset) {
        PurchasingService.getPurchaseUpdates(reset);
    }

    public void getUserData() {
        PurchasingService.getUserData();
    }

    public boolean isLoadItemsEnd() {
        return loadItemsFlag.get();
    }

    public interface GPCPurchaseListener {
        void onGPCPurchaseFinished(Receipt receipt);

        void onGPCGetPurchaseProuduct(Map<String, Product> products);

        void onGPCPurchaseFailed(final GPCPurchaseFailureType failureType, final String sku);

        void onGPCPurchasePreparingFailedFinished(final AmazonPreparingFailureType failureType, final String message);
    }

    public interface PaymentItemsListener {
        /**
         * Payment items load finished.
         *
         * @param exception the exception of loading items
         * @param items     the loaded items. It would be null if exception occurred.
         */
        void onPaymentItemsLoadFinished(GPCException exception, List<GPCGameItem> items);
    }

    private String getOrCreatePayload(final String userId, final String receiptId, final String storeId) {
        // The key is the receipt id followed directly by the Amazon user id, with no separator.
        final String key = receiptId + storeId;
        String payload = payloadCache.readString(key);
        // When the cache entry is missing or empty, a fresh payload is built from pendingPayload
        // and stored, so later submissions of the same receipt reuse it.
        if (TextUtils.isEmpty(payload)) {
            payload = GPCGatewayPayload.generateInAppItemPayload(userId, GPCSDKConstant.OrderType.NORMAL, "", pendingPayload);
            payloadCache.writeString(key, payload);
        }
        return payload;
    }

    private void revokeConsumablePurchase(final Receipt receipt, final UserData userData) {
        purchaseService.submitAmazon(receipt.getReceiptId(),
                userData.getUserId(),
                gameId,
                userId,
                receipt.getSku(),
                getOrCreatePayload(userId, receipt.getReceiptId(), userData.getUserId()),
                new SubmittalAmazonOfPurchaseFinishedListener() {
                    @Override
                    public void onPurchaseSubmittalFinished(boolean isSuccess, boolean isAccepted, String message) {
                        LogUtils.e(LOG_TAG, "revokeConsumablePurchase  receiptId：" + message + " submit ");
                    }
                });


    }

    private GPCUserIapData createUserIapData(final String amazonUserId, final String amazonMarketplace) {
        return new GPCUserIapData(amazonUserId, amazonMarketplace);
    }

    private GPCException convertException(GPCException e) {
        // Starts from a new exception carrying only the original code. That copy becomes the
        // underlying exception of the mapped one.
        GPCException exception = GPCException.exception(e.getCode());
        int code = 0;
        try {
            code = e.getCodeInteger();
        } catch (Exception e1) {
            LogUtils.e(LOG_TAG, "", e1);
        }
        // 4000 and 6000 share one mapping, and 5000 and 5001 share another. Any other code takes
        // the default, including 0 when getCodeInteger throws.
        switch (code) {
            case 4000:
            case 6000:
                exception = GPCException.exception("120402", "32").underlyingException(exception);
                break;
            case 5000:
                exception = GPCException.exception("120403", "20").underlyingException(exception);
                break;
            case 5001:
                exception = GPCException.exception("120403", "20").underlyingException(exception);
                break;
            default:
                exception = GPCException.exception("120401", "10").underlyingException(exception);
                break;
        }
        return exception;
    }

    public void loadItems(String channelId, final PaymentItemsListener listener) {
        // A non-empty products map means items are already loaded. The caller gets error 101 and
        // must call dispose before it can reload.
        if (products != null && products.size() > 0) {
            listener.onPaymentItemsLoadFinished(GPCExceptionUtils.instantiatedException("120405", "10", 101), null);
            return;
        }
        // compareAndSet checks and claims the load in one step, so two concurrent calls cannot
        // both pass. The losing call gets error 102.
        if (!loadItemsFlag.compareAndSet(true, false)) {
            LogUtils.i(LOG_TAG, "上次请求未结束，请等待结束后重新获取商品信息");
            listener.onPaymentItemsLoadFinished(GPCExceptionUtils.instantiatedException("120405", "10", 102), null);
            return;
        }
        PaymentFactory.getPaymentService()
                .loadItemsAndUserLimit(userId, channelId, "", true, new PaymentItemsAndUserLimitListener() {
            void handleItemsResult(GameItemsAndUserLimit gpcBalanceList) {
                purchaseLimit = gpcBalanceList.getPurchaseLimit();
                itemCount = gpcBalanceList.getGameItems().size();
                // Pages needed, rounded up. For example, 45 items give 45 / 20 = 2 with remainder
                // 5, so 3 pages. 40 items give exactly 2. 0 items give 0, and then the first
                // product page completes the load.
                remainingPages = itemCount / SEARCHPRECOUNT;
                if (itemCount % SEARCHPRECOUNT != 0) {
                    remainingPages++;
                }
                // Items reach the caller here. On the network path, loadItemsFlag stays false
                // until the last product page or a failure resets it.
                listener.onPaymentItemsLoadFinished(GPCException.noneException(), gpcBalanceList.getGameItems());
            }

            @Override
            public void onPaymentItemsLoadFinished(GPCException exception, GameItemsAndUserLimit gpcBalanceList) {
                // A failed fetch frees the load flag and reports the converted error with null
                // items.
                if (exception.isOccurred()) {
                    loadItemsFlag.set(true);
                    listener.onPaymentItemsLoadFinished(convertException(exception), null);
                } else {
                    handleItemsResult(gpcBalanceList);
                }
            }

            @Override
            public void onPaymentItemsLoadFinishedWithCache(GPCException exception, GameItemsAndUserLimit gpcBalanceList) {
                // Cached results free the load flag immediately, before remainingPages is even
                // computed from them.
                loadItemsFlag.set(true);
                handleItemsResult(gpcBalanceList);
            }
        });
    }


}
