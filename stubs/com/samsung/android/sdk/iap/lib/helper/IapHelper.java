/* Stand-in for the Samsung IAP Helper library 6.x (com.samsung.android.sdk.iap.lib): only the members the SDK calls. */
package com.samsung.android.sdk.iap.lib.helper;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.samsung.android.sdk.iap.lib.listener.OnConsumePurchasedItemsListener;
import com.samsung.android.sdk.iap.lib.listener.OnGetOwnedListListener;
import com.samsung.android.sdk.iap.lib.listener.OnGetProductsDetailsListener;
import com.samsung.android.sdk.iap.lib.listener.OnPaymentListener;
import com.samsung.android.sdk.iap.lib.vo.ErrorVo;

/** Answers from {@link GalaxyStoreStandIn} on the main thread. */
public class IapHelper {
    private static IapHelper instance;
    private final Handler main = new Handler(Looper.getMainLooper());
    private HelperDefine.OperationMode mode = HelperDefine.OperationMode.OPERATION_MODE_PRODUCTION;

    private IapHelper() {
    }

    public static synchronized IapHelper getInstance(Context context) {
        if (instance == null) instance = new IapHelper();
        return instance;
    }

    public void setOperationMode(HelperDefine.OperationMode mode) {
        this.mode = mode;
    }

    public void getProductsDetails(String itemIds, OnGetProductsDetailsListener l) {
        main.post(() -> l.onGetProductsDetails(new ErrorVo(0, ""), GalaxyStoreStandIn.details(itemIds)));
    }

    public void getOwnedList(String productType, OnGetOwnedListListener l) {
        main.post(() -> l.onGetOwnedList(new ErrorVo(0, ""), GalaxyStoreStandIn.owned(productType)));
    }

    public void consumePurchasedItems(String purchaseIds, OnConsumePurchasedItemsListener l) {
        main.post(() -> {
            GalaxyStoreStandIn.Answer<com.samsung.android.sdk.iap.lib.vo.ConsumeVo> a = GalaxyStoreStandIn.consume(purchaseIds);
            l.onConsumePurchasedItems(new ErrorVo(a.code, a.message), a.list);
        });
    }

    public boolean startPayment(String itemId, String passThroughParam, boolean showSuccessDialog, OnPaymentListener l) {
        main.post(() -> {
            // Only payments read the operation mode in this stub: OPERATION_MODE_TEST_FAILURE
            // cancels the payment, but product details, the owned list and consumption still
            // succeed, whereas Samsung IAP fails every request in that mode.
            GalaxyStoreStandIn.Payment p = GalaxyStoreStandIn.pay(itemId, passThroughParam, mode);
            l.onPayment(new ErrorVo(p.code, p.message), p.purchase);
        });
        return true;
    }

    public void dispose() {
    }
}
