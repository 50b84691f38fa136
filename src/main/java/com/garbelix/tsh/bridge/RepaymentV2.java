/*
 * Adapts an SDK IGPCRepaymentV2 object to the IRepayment calls made by the dispatcher. It forwards
 * SDK events and product query results to a JavaScriptHandlerImpl with the same event mapping and
 * status codes as RepaymentV1. init installs a listener and a user-id proxy on the SDK object.
 * Each callback looks up jsHandler when it fires, so unregisterJsHandler or destroy silences later
 * events. Products are read through getters, and repay sends an anonymous GPCRepaymentItemV2 built
 * around the product id.
 */
package com.garbelix.tsh.bridge;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.garbelix.operations.base.CompatProxyManager;
import com.garbelix.operations.base.JavaScriptHandlerImpl;
import com.garbelix.operations.utils.LogUtils;
import com.garbelix.sdk.payment.GPCRepaymentCompatProxy;
import com.garbelix.sdk.payment.v2.bridge.GPCExceptionV2;
import com.garbelix.sdk.payment.v2.bridge.GPCProductV2;
import com.garbelix.sdk.payment.v2.bridge.GPCRepaymentItemV2;
import com.garbelix.sdk.payment.v2.bridge.IGPCRepaymentListenerV2;
import com.garbelix.sdk.payment.v2.bridge.IGPCRepaymentV2;
import com.garbelix.sdk.payment.v2.bridge.IQueryRepaymentProductsListenerV2;

import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.json.JSONArray;
import org.json.JSONObject;

public class RepaymentV2 implements IRepayment {
    private static final String TAG = "RepaymentV2";
    /**
     * Null when the constructor argument was not an IGPCRepaymentV2, or after destroy; the
     * forwarding methods other than init check it first.
     */
    private IGPCRepaymentV2 repayment;
    /**
     * Current event receiver; replaced by registerJsHandler and cleared by unregisterJsHandler and
     * destroy.
     */
    private JavaScriptHandlerImpl jsHandler;

    /**
     * Objects of any other type are ignored, leaving repayment null.
     */
    public RepaymentV2(@NotNull Object r) {
        if (r instanceof IGPCRepaymentV2){
            this.repayment = (IGPCRepaymentV2)r;
        }
    }

    @Override
    public void destroy() {
        // The handler is cleared so callbacks that still arrive from the SDK return early.
        jsHandler = null;
        if (null != repayment){
            repayment.destroy();
            repayment = null;
        }
    }


    @Override
    public void init(Activity activity) {
        // Every callback returns early when no handler is registered, and all but purchase failure
        // ignore the exception and item arguments.
        IGPCRepaymentListenerV2 listener = new IGPCRepaymentListenerV2() {
            @Override
            public void onGatewayFailed(GPCExceptionV2 e, GPCRepaymentItemV2 gpcRepaymentItem) {
                if (null == jsHandler)
                    return;
                jsHandler.onGatewayFailed();
            }

            @Override
            public void onRepaymentFailed(GPCExceptionV2 e, GPCRepaymentItemV2 gpcRepaymentItem) {
                if (null == jsHandler)
                    return;
                jsHandler.onRepaymentFailed();
            }

            @Override
            public void onTransactionPurchaseFailed(GPCExceptionV2 e, GPCRepaymentItemV2 gpcRepaymentItem) {
                if (null == jsHandler)
                    return;
                // Default 100202; only when the exception occurred with the string code 120704
                // does it become 100204. Example: error code 120704 sends 100204, any other code
                // sends 100202.
                int code = 100202;
                if (e.isOccurred() && TextUtils.equals(e.getCode(), "120704")){
                    code = 100204;
                }
                jsHandler.onTransactionPurchaseFailed(code);
            }

            @Override
            public void onTransactionPurchaseFinished(GPCExceptionV2 e, GPCRepaymentItemV2 gpcRepaymentItem) {
                if (null == jsHandler)
                    return;
                jsHandler.onTransactionPurchaseFinished();
            }

            @Override
            public void onTransactionPurchasePurchased(GPCExceptionV2 e, GPCRepaymentItemV2 gpcRepaymentItem) {
                if (null == jsHandler)
                    return;
                jsHandler.onTransactionPurchasePurchased();
            }

            @Override
            public void onTransactionPurchasePurchasing(GPCExceptionV2 e, GPCRepaymentItemV2 gpcRepaymentItem) {
                if (null == jsHandler)
                    return;
                jsHandler.onTransactionPurchasePurchasing();
            }
        };

        // getUserId is resolved through CompatProxyManager on each call, so the SDK always sees
        // the proxy's current user.
        repayment.setRepaymentCompatProxy(new GPCRepaymentCompatProxy() {
            @Override
            public String getUserId() {
                return CompatProxyManager.sharedInstance().getProxy().getUserId();
            }
        });
        // Registers the listener with the SDK; events are only forwarded after this has run.
        repayment.initialize(activity, listener);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (null == repayment)
            return;
        repayment.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void queryProducts() {
        if (null == repayment)
            return;
        repayment.queryProducts(new IQueryRepaymentProductsListenerV2() {
            @Override
            public void onQueried(GPCExceptionV2 e, boolean isAvailable, List<GPCProductV2> products) {
                if (null == jsHandler) return;
                // Status precedence: isAvailable sets 100103 regardless of the error, otherwise no
                // error gives 100101, otherwise 100102.
                int code = 100102;
                if (e.isNone()) {
                    code = 100101;
                }
                if (isAvailable){
                    code = 100103;
                }

                // Each product maps to id, currencyCode, price in micros and an always-empty
                // currencySymbol. If conversion throws, the entries built so far are still sent; a
                // null list throws at once and sends an empty array.
                JSONArray jsonArray = new JSONArray();
                try {
                    for (GPCProductV2 product : products) {
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("id", product.getId());
                        jsonObject.put("currencyCode", product.getCurrencyCode());
                        jsonObject.put("price", product.getPriceAmountMicros());
                        jsonObject.put("currencySymbol", "");
                        jsonArray.put(jsonObject);
                    }
                } catch (Exception eJson) {
                    LogUtils.e(TAG, "", eJson);
                }

                jsHandler.onQueried(code, jsonArray);
            }
        });
    }

    @Override
    public void repay(final String productId) {
        if (null == repayment)
            return;
        // The anonymous item captures productId, and the SDK receives quantity 0 and null extras
        // as given.
        repayment.repay(new GPCRepaymentItemV2() {
            @Override
            public String getId() {
                return productId;
            }

            @Override
            public int getQuantity() {
                return 0;
            }

            @Override
            public Map<String, String> extras() {
                return null;
            }
        });
    }

    @Override
    public void registerJsHandler(JavaScriptHandlerImpl jsHandler) {
        this.jsHandler = jsHandler;
    }

    @Override
    public void unregisterJsHandler() {
        jsHandler = null;
    }


}
