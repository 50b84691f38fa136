/* Stand-in for the Amazon Appstore In-App Purchasing API (com.amazon.device.iap): only the members the SDK calls. */
package com.amazon.device.iap;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amazon.device.iap.model.FulfillmentResult;
import com.amazon.device.iap.model.RequestId;

import java.util.Set;

/** Answers from {@link AppstoreStandIn} on the main thread, to the listener registered last. */
public final class PurchasingService {
    private static final Handler main = new Handler(Looper.getMainLooper());
    private static PurchasingListener listener;
    private static String packageName;

    private PurchasingService() {
    }

    public static void registerListener(Context context, PurchasingListener purchasingListener) {
        packageName = context.getPackageName();
        listener = purchasingListener;
    }

    public static RequestId getUserData() {
        RequestId id = new RequestId();
        main.post(() -> listener.onUserDataResponse(AppstoreStandIn.userData(id, packageName)));
        return id;
    }

    public static RequestId getProductData(Set<String> skus) {
        RequestId id = new RequestId();
        main.post(() -> listener.onProductDataResponse(AppstoreStandIn.productData(id, skus)));
        return id;
    }

    public static RequestId purchase(String sku) {
        RequestId id = new RequestId();
        main.post(() -> listener.onPurchaseResponse(AppstoreStandIn.purchase(id, packageName, sku)));
        return id;
    }

    public static RequestId getPurchaseUpdates(boolean reset) {
        RequestId id = new RequestId();
        // AppstoreStandIn.purchaseUpdates ignores reset and answers with every unfulfilled receipt
        // in one page, whereas Amazon's service treats reset true as a request for the whole
        // purchase history.
        main.post(() -> listener.onPurchaseUpdatesResponse(AppstoreStandIn.purchaseUpdates(id, packageName, reset)));
        return id;
    }

    public static void notifyFulfillment(String receiptId, FulfillmentResult result) {
        AppstoreStandIn.fulfil(receiptId, result);
    }
}
