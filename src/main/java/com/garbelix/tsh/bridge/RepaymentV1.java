/*
 * Adapts an SDK IGPCRepayment object to the IRepayment calls made by the dispatcher, turning SDK
 * events and query results into calls on a JavaScriptHandlerImpl. init gives the SDK a listener
 * and a proxy that supplies the user id. The listener reads jsHandler each time an event arrives,
 * so events after unregisterJsHandler or destroy are dropped. queryProducts reports a status code
 * and a JSON array of products, and repay wraps a product id in a GPCRepaymentItem. After destroy,
 * onActivityResult, queryProducts and repay return early.
 */
package com.garbelix.tsh.bridge;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.garbelix.operations.base.CompatProxyManager;
import com.garbelix.operations.base.JavaScriptHandlerImpl;
import com.garbelix.operations.utils.LogUtils;
import com.garbelix.sdk.error.GPCException;
import com.garbelix.sdk.payment.GPCRepaymentCompatProxy;
import com.garbelix.sdk.payment.IGPCRepayment;
import com.garbelix.sdk.payment.bean.GPCProduct;
import com.garbelix.sdk.payment.bean.GPCRepaymentItem;
import com.garbelix.sdk.payment.listener.IGPCRepaymentListener;
import com.garbelix.sdk.payment.listener.IQueryRepaymentProductsListener;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.json.JSONArray;
import org.json.JSONObject;

public class RepaymentV1 implements IRepayment {
    private static final String TAG = "RepaymentV1";
    /**
     * Stays null when the constructor argument is not an IGPCRepayment, and is cleared by destroy.
     */
    private IGPCRepayment repayment;
    /**
     * Receiver of all events; set and cleared by the register and unregister calls and read afresh
     * by each callback.
     */
    private JavaScriptHandlerImpl jsHandler;

    /**
     * Any other object type is ignored, leaving repayment null.
     */
    public RepaymentV1(@NotNull Object r) {
        if (r instanceof IGPCRepayment)
            this.repayment = (IGPCRepayment) r;
    }

    @Override
    public void destroy() {
        // Clearing the handler means any callback delivered afterwards returns without reaching
        // JavaScript.
        jsHandler = null;
        if (null != repayment){
            repayment.destroy();
            repayment = null;
        }
    }

    @Override
    public void init(Activity activity) {
        // Callbacks discard the SDK exception and item and forward only the kind of event, except
        // purchase failure, which is mapped to a code.
        IGPCRepaymentListener listener = new IGPCRepaymentListener() {
            @Override
            public void onGatewayFailed(GPCException e, GPCRepaymentItem gpcRepaymentItem) {
                if (null == jsHandler)
                    return;
                jsHandler.onGatewayFailed();
            }

            @Override
            public void onRepaymentFailed(GPCException e, GPCRepaymentItem gpcRepaymentItem) {
                if (null == jsHandler)
                    return;
                jsHandler.onRepaymentFailed();
            }

            @Override
            public void onTransactionPurchaseFailed(GPCException e, GPCRepaymentItem gpcRepaymentItem) {
                if (null == jsHandler)
                    return;
                // The default is 100202; only an occurred exception whose code is the string
                // 120704 changes it to 100204. Example: error code 120704 gives 100204, while any
                // other code gives 100202.
                int code = 100202;
                if (e.isOccurred() && TextUtils.equals(e.getCode(), "120704")){
                    code = 100204;
                }
                jsHandler.onTransactionPurchaseFailed(code);
            }

            @Override
            public void onTransactionPurchaseFinished(GPCException e, GPCRepaymentItem gpcRepaymentItem) {
                if (null == jsHandler)
                    return;
                jsHandler.onTransactionPurchaseFinished();
            }

            @Override
            public void onTransactionPurchasePurchased(GPCException e, GPCRepaymentItem gpcRepaymentItem) {
                if (null == jsHandler)
                    return;
                jsHandler.onTransactionPurchasePurchased();
            }

            @Override
            public void onTransactionPurchasePurchasing(GPCException e, GPCRepaymentItem gpcRepaymentItem) {
                if (null == jsHandler)
                    return;
                jsHandler.onTransactionPurchasePurchasing();
            }
        };

        // The proxy asks CompatProxyManager for the user id on every call rather than capturing it
        // now, so a later change of proxy or user is picked up.
        repayment.setRepaymentCompatProxy(new GPCRepaymentCompatProxy() {
            @Override
            public String getUserId() {
                return CompatProxyManager.sharedInstance().getProxy().getUserId();
            }
        });
        // Without this call the listener is never installed, so no SDK event reaches jsHandler.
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
        repayment.queryProducts(new IQueryRepaymentProductsListener() {
            @Override
            public void onQueried(GPCException e, boolean isAvailable, List<GPCProduct> products) {
                if (null == jsHandler) return;
                // Status precedence: isAvailable wins with 100103, otherwise no error gives
                // 100101, otherwise 100102. Example: an error with isAvailable true still reports
                // 100103.
                int code = 100102;
                if (e.isNone()) {
                    code = 100101;
                }
                if (isAvailable){
                    code = 100103;
                }

                // Each product becomes an object with id, currencyCode, price in micros as given,
                // and an always-empty currencySymbol. If building fails, the items added so far
                // are still sent with the code above; a null list throws inside the try and yields
                // an empty array.
                JSONArray jsonArray = new JSONArray();
                try {
                    for (GPCProduct product : products) {
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("id", product.id);
                        jsonObject.put("currencyCode", product.currencyCode);
                        jsonObject.put("price", product.priceAmountMicros);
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
    public void repay(String productId) {
        if (null == repayment) return;
        // The item carries only the id; its other fields keep their defaults.
        GPCRepaymentItem repaymentItem = new GPCRepaymentItem();
        repaymentItem.id = productId;
        repayment.repay(repaymentItem);
    }

    @Override
    public void registerJsHandler(JavaScriptHandlerImpl jsHandler) {
        this.jsHandler = jsHandler;
    }

    @Override
    public void unregisterJsHandler() {
        this.jsHandler = null;
    }
}
