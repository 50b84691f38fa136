/*
 * Runs a repayment flow for one payment type. initialize builds a payment-items cache, a payment
 * handler, an items loader and a transaction querier, then starts the handler, which reports back
 * through the purchase-state callbacks this class implements. queryProducts turns loaded game
 * items into products, queries the platform's purchases and tells the caller whether any purchase
 * SKU matches a product id. repay starts a payment and stores the item as pending, and every later
 * purchase callback reports that stored item to the repayment listener. Calls share the
 * initializing/initialized/prepared flags, the pending item and a product cache that is reused
 * when a load yields no products.
 */
package com.garbelix.sdk.payment;

import payment.PaymentItemsCache;

import paymentflow.PaymentHandler;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.garbelix.sdk.GPCConfigurationManager;
import com.garbelix.sdk.GPCSDKConstant;
import com.garbelix.sdk.error.GPCException;
import com.garbelix.sdk.error.utils.GPCExceptionUtils;
import com.garbelix.sdk.payment.bean.GPCGameItem;
import com.garbelix.sdk.payment.bean.GPCPaymentClientPurchase;
import com.garbelix.sdk.payment.bean.GPCPaymentGatewayResult;
import com.garbelix.sdk.payment.bean.GPCProduct;
import com.garbelix.sdk.payment.bean.GPCRepaymentItem;
import com.garbelix.sdk.payment.flow.composing.GPCPaymentItemsLoadingManager;
import com.garbelix.sdk.payment.flow.listener.IGPCLoadItemsListener;
import com.garbelix.sdk.payment.flow.listener.IGPCPurchaseStateListener;
import com.garbelix.sdk.payment.flow.purchase.GPCTransactionQuerier;
import com.garbelix.sdk.payment.listener.IGPCRepaymentListener;
import com.garbelix.sdk.payment.listener.IQueryRepaymentProductsListener;
import com.garbelix.sdk.utils.modules.DynamicModule;
import com.garbelix.sdk.utils.modules.ModulesManager;
import com.garbelix.sdk.utils.modules.PaymentModule;
import com.garbelix.util.LogUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public class GPCRepayment implements IGPCRepayment, IGPCPurchaseStateListener {
    private static final String TAG = "GPCRepayment";

    private GPCPaymentItemsLoadingManager itemsLoadingManager;
    private PaymentHandler purchaseHandler;
    private PaymentItemsCache paymentItemsCache;
    private IGPCRepaymentListener listener;
    private GPCTransactionQuerier transactionQuerier;
    private Activity activity;
    private GPCRepaymentItem pendingItem;
    /**
     * Read only inside initialize to get the user id, so a proxy set through
     * setRepaymentCompatProxy takes effect only if it is set before initialize.
     */
    private GPCRepaymentCompatProxy compatProxy = new GPCRepaymentDefaultCompatProxy();
    /**
     * Used only when initialize builds the items loader, so changing it afterwards does not change
     * the existing loader.
     */
    private int loadItemLimit = 100;
    /**
     * Atomic so that compareAndSet in initialize lets exactly one concurrent caller through. It is
     * cleared only when the handler reports that preparation finished.
     */
    private AtomicBoolean initializing = new AtomicBoolean(false);
    private boolean initialized = false;
    private boolean prepared = false;

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        LogUtils.i(TAG, "onActivityResult:" + requestCode);
        // purchaseHandler is assigned only in initialize, so initialize must have run before this
        // is called.
        if (purchaseHandler.onActivityResult(requestCode, resultCode, data)) {
            return true;
        }
        return false;
    }

    @Override
    public void destroy() {
        LogUtils.i(TAG, "destroy");
        if (purchaseHandler != null) {
            purchaseHandler.destroy();
        }
        if (itemsLoadingManager != null) {
            itemsLoadingManager.destroy();
        }
        if (transactionQuerier != null) {
            transactionQuerier.destroy();
        }
    }

    @Override
    public void initialize(@NonNull Activity activity, @NonNull IGPCRepaymentListener listener) {
        LogUtils.i(TAG, "initialize");
        if (initialized) {
            LogUtils.w(TAG, "Do not repeatedly call initialize !");
            return;
        }
        // After a caller wins here, any further initialize call returns at this point until
        // onGPCPurchasePreparingFinished resets the flag.
        if (!initializing.compareAndSet(false, true)) {
            LogUtils.w(TAG, "Do not call initialize while it is initializing now !");
            return;
        }
        this.activity = activity;
        String userId = compatProxy.getUserId();
        // 0 PaymentCache
        DynamicModule dynamicModule = ModulesManager.module(DynamicModule.class);
        // The cache comes from the registered payment module when both modules are present.
        // Otherwise the null check below creates a new cache of the same payment type.
        if (dynamicModule != null) {
            PaymentModule paymentModule = dynamicModule.module(PaymentModule.class);
            if (paymentModule != null) {
                paymentItemsCache = paymentModule.getPaymentItemsCacheManager(GPCSDKConstant.PaymentType.GOOGLE_PLAY);
            }
        }
        if (paymentItemsCache == null) {
            LogUtils.w(TAG, "paymentModule is null.");
            paymentItemsCache = new PaymentItemsCache(GPCSDKConstant.PaymentType.GOOGLE_PLAY);
        }
        // 1 purchaseHandler
        purchaseHandler = new PaymentHandler(activity, GPCSDKConstant.PaymentType.GOOGLE_PLAY, GPCConfigurationManager.sharedInstance().configuration().getGameId(), userId, paymentItemsCache);
        // 2 itemsLoadingManager
        itemsLoadingManager = new GPCPaymentItemsLoadingManager(loadItemLimit, activity, GPCSDKConstant.PaymentType.GOOGLE_PLAY, userId,
                "android", true, null, paymentItemsCache);
        transactionQuerier = new GPCTransactionQuerier(activity, GPCSDKConstant.PaymentType.GOOGLE_PLAY);
        // Stored before the handler is started, because the purchase callbacks the handler
        // triggers forward to this listener.
        this.listener = listener;
        // 3 purchaseHandler initialize
        purchaseHandler.initialize(this);
    }

    @Override
    public void queryProducts(final IQueryRepaymentProductsListener listener) {
        LogUtils.i(TAG, "queryProducts");
        // A new wrapper is made for each query, so its queryStarted guard is per call, while
        // productCacher is shared by all queries.
        RepaymentQueryListener l = new RepaymentQueryListener(transactionQuerier, productCacher, listener);
        // A state that is not listed here produces no callback at all.
        switch (paymentItemsCache.getLoadState()) {
            case NONE:
                // The caller gets an error, false and an empty list at once. The load started
                // below has its result ignored, so this call never delivers products.
                listener.onQueried(GPCExceptionUtils.instantiatedException("121006", "10"), false, new ArrayList<GPCProduct>());
                // items not load, fetch from server asynchronously
                itemsLoadingManager.loadItems(new IGPCLoadItemsListener() {
                    @Override
                    public void onPaymentItemsLoadFinished(GPCException exception, List<GPCGameItem> list) {
                        // do nothing now.
                    }
                });
                break;
            case LOADED_FROM_CACHE:
                List<GPCGameItem> cacheItems = paymentItemsCache.getItems();
                // Answers synchronously from the cached items. The load below only refreshes in
                // the background and does not call the caller again.
                l.onPaymentItemsLoadFinished(GPCException.noneException(), cacheItems);
                // fetch from server
                itemsLoadingManager.loadItems(new IGPCLoadItemsListener() {
                    @Override
                    public void onPaymentItemsLoadFinished(GPCException exception, List<GPCGameItem> list) {
                        // do nothing now.
                    }
                });
                break;
            case LOADED_FROM_NETWORK:
                List<GPCGameItem> items = paymentItemsCache.getItems();
                l.onPaymentItemsLoadFinished(GPCException.noneException(), items);

                break;
        }
    }

    /**
     * Keeps the last non-empty product list across queries, so a later load that yields no
     * repayable items can still be answered.
     */
    private ProductCache productCacher = new ProductCache();

    @Override
    public void repay(GPCRepaymentItem item) {
        LogUtils.i(TAG, "repay");
        // Refused unless preparation succeeded; see isRepayable.
        if (!isRepayable()) {
            LogUtils.i(TAG, "isAvailable false");
            listener.onRepaymentFailed(GPCExceptionUtils.instantiatedException("121001", "10"), item);
            return;
        }
        // Purchasing is reported before pay is invoked. pendingItem is overwritten on every repay,
        // so callbacks always carry the most recent item.
        listener.onTransactionPurchasePurchasing(GPCException.noneException(), item);
        pendingItem = item;
        purchaseHandler.pay(item.id, null);
    }

    private boolean isRepayable() {
        // Example: after a preparation error, initialized is true, initializing is false and
        // prepared is false, so this returns false.
        return prepared && !initializing.get() && initialized;
    }

    @Override
    public void onGPCPurchaseSuccessFromPlatfrom(GPCPaymentClientPurchase clientPurchase) {
        LogUtils.i(TAG, "onGPCPurchaseSuccessFromPlatfrom");
        // Reports the stored pending item, not the platform purchase passed in.
        listener.onTransactionPurchasePurchased(GPCException.noneException(), pendingItem);
    }

    @Override
    public void onGPCSubscriptionShouldMakeRecurringPaymentsInstead(GPCGameItem shouldRecurringPaymentItem) {
        // do nothing
    }

    @Override
    public void onGPCPurchaseFinished(GPCException e, GPCPaymentClientPurchase clientPurchase, GPCPaymentGatewayResult gpcPaymentGatewayResult) {
        LogUtils.i(TAG, "onGPCPurchaseFinished");
        if (gpcPaymentGatewayResult != null) {
            LogUtils.i(TAG, "GPCPaymentGatewayResult:" + gpcPaymentGatewayResult.deliveryState());
        }
        // The incoming exception is not forwarded. The listener always gets a none exception with
        // the pending item, and the gateway result is only logged.
        listener.onTransactionPurchaseFinished(GPCException.noneException(), pendingItem);
    }

    @Override
    public void onGPCPurchaseStartingFinished(GPCException e) {
        LogUtils.i(TAG, "onGPCPurchaseStartingFinished");
        // Whatever e holds, this callback reports a repayment failure for the pending item.
        listener.onRepaymentFailed(GPCExceptionUtils.instantiatedException("121001", "10"), pendingItem);
    }

    @Override
    public void onGPCPurchaseFailed(GPCException e, GPCPayment.GPCPurchaseFailureType failureType, GPCPaymentClientPurchase clientPurchase) {
        LogUtils.i(TAG, "onGPCPurchaseFailed");
        e.printReadableUniqueCode();
        // A gateway failure goes to onGatewayFailed. A cancellation and any other type both go to
        // onTransactionPurchaseFailed, each with its own code.
        if (failureType == GPCPayment.GPCPurchaseFailureType.GPC_GATEWAY) {
            listener.onGatewayFailed(GPCExceptionUtils.instantiatedException("121002", "10"), pendingItem);
        } else if (failureType == GPCPayment.GPCPurchaseFailureType.IAB_CANCELED) {
            listener.onTransactionPurchaseFailed(GPCExceptionUtils.instantiatedException("121004", "10"), pendingItem);
        } else {
            listener.onTransactionPurchaseFailed(GPCExceptionUtils.instantiatedException("121003", "10"), pendingItem);
        }
    }

    @Override
    public void OnGPCPurchaseFailedDueToThePendingPurchaseOfTheSameItem(GPCException e, String productId) {
        LogUtils.i(TAG, "PurchaseFailedDueToThePendingPurchaseOfTheSameItem");
        // productId is not used; the failure is reported against the pending item.
        listener.onTransactionPurchaseFailed(GPCExceptionUtils.instantiatedException("121005", "10"), pendingItem);
    }

    @Override
    public void setRepaymentCompatProxy(GPCRepaymentCompatProxy compatProxy) {
        this.compatProxy = compatProxy;
    }

    @Override
    public void onGPCPurchasePreparingFinished(GPCException e) {
        LogUtils.i(TAG, "onGPCPurchasePreparingFinished");
        // Both flags are set even when preparation fails, so a failed preparation leaves
        // initialize blocked by the initialized check and repay refused.
        initialized = true;
        initializing.set(false);
        if (e.isNone()) {
            prepared = true;
        } else {
            prepared = false;
            e.printReadableUniqueCode();
        }
    }

    public void setLoadItemLimit(int limit) {
        loadItemLimit = limit;
    }

    public static class ProductCache {
        private List<GPCProduct> products;

        /**
         * Private, so only the enclosing class creates instances.
         */
        private ProductCache() {
        }

        public void setProducts(List<GPCProduct> products) {
            this.products = products;
        }

        public List<GPCProduct> getProducts() {
            return products;
        }
    }

    public static class RepaymentQueryListener implements IGPCLoadItemsListener {
        private GPCTransactionQuerier transactionQuerier;
        private ProductCache productCacher;
        private IQueryRepaymentProductsListener listener;
        /**
         * Ensures that one listener instance issues at most one purchase query, even if
         * load-finished is delivered more than once.
         */
        private boolean queryStarted = false;

        public RepaymentQueryListener(GPCTransactionQuerier transactionQuerier, ProductCache productCacher, IQueryRepaymentProductsListener listener) {
            this.transactionQuerier = transactionQuerier;
            this.listener = listener;
            this.productCacher = productCacher;
        }

        /**
         * Example: a category-11 item with id 42 becomes a product with id "42", priced from its
         * purchase info. Items of other categories are dropped, and a null or empty input gives an
         * empty list, never null.
         */
        private List<GPCProduct> convertToProducts(List<GPCGameItem> items) {
            List<GPCProduct> products = new ArrayList<>();
            // cache product price and item id
            if (items != null && items.size() > 0) {
                for (GPCGameItem item : items) {
                    // only items of category 11 are offered for repayment
                    if (item.getCategory() == 11) {
                        GPCProduct product = new GPCProduct();
                        product.id = String.valueOf(item.getId());
                        product.price = item.getPurchase().getThirdPlatformOriginalCurrencyPrice();
                        product.currencySymbol = "";
                        product.currencyCode = item.getPurchase().getThirdPlatformPriceCurrencyCode();
                        product.priceAmountMicros = item.getPurchase().getGooglePlayPriceAmountMicros();
                        products.add(product);
                    }
                }
            }
            return products;
        }

        private void cacheProducts(List<GPCProduct> products) {
            // Empty results are not stored, so an earlier non-empty list survives.
            if (products != null && products.size() > 0) {
                productCacher.setProducts(products);
            }
        }

        private void queryTransactions(List<GPCGameItem> items) {
            List<GPCProduct> products = convertToProducts(items);
            // Falls back to the shared cache, which is null if nothing has been cached yet.
            if (products == null || products.size() == 0) {
                products = productCacher.getProducts();
            }
            // A null listener skips the query entirely. Note that the fallback above has already
            // run by this point.
            if (queryStarted || listener == null) {
                return;
            }
            queryStarted = true;
            final List<GPCProduct> finalProducts = products;
            transactionQuerier.queryPurchases(new GPCTransactionQuerier.GPCQueryTransactionListener() {
                @Override
                public void onQueriedFinish(final GPCException e, final List<GPCPaymentClientPurchase> purchases) {
                    LogUtils.i(TAG, "query transactions finish");
                    // The query's exception is not passed on; the caller always gets a none
                    // exception with the match result and the products.
                    listener.onQueried(GPCException.noneException(), hasMatchingPurchase(purchases, finalProducts), finalProducts);
                }
            });
        }

        private boolean hasMatchingPurchase(List<GPCPaymentClientPurchase> purchases, List<GPCProduct> products) {
            if (purchases != null && purchases.size() > 0) {
                if (products != null && products.size() > 0) {
                    for (GPCPaymentClientPurchase purchase : purchases) {
                        for (GPCProduct product : products) {
                            // Compares the string form of the item id with the purchase SKU and
                            // returns on the first match. TextUtils.equals treats two nulls as
                            // equal.
                            if (TextUtils.equals(product.id, purchase.getSku())) {
                                LogUtils.i(TAG, "find a order with same order id from orders.");
                                return true;
                            }
                        }
                    }
                }
            }
            return false;
        }

        @Override
        public void onPaymentItemsLoadFinished(GPCException exception, List<GPCGameItem> list) {
            LogUtils.i(TAG, "onPaymentItemsLoadFinished");
            // Caches the converted products first, so queryTransactions, which converts the list
            // again, can fall back to them when the conversion is empty.
            List<GPCProduct> products = convertToProducts(list);
            cacheProducts(products);
            queryTransactions(list);
        }
    }
}
