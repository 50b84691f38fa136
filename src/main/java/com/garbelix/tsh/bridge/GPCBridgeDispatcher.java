/*
 * Routes repayment calls from the host to one registered IRepayment adapter held in a process-wide
 * singleton. Those calls are activity results, product queries, repay requests and JavaScript
 * handler wiring. registerRepayment picks RepaymentV1 or RepaymentV2 for a supplied object from
 * the simple names of its interfaces, then of its class. Until an adapter exists, the other entry
 * points do nothing or return null, which isRepaymentEnable reports. onActivityResult,
 * onQueryProducts and onRepay log and swallow any exception thrown by the adapter.
 */
package com.garbelix.tsh.bridge;

import android.app.Activity;
import android.content.Intent;

import com.garbelix.operations.base.JavaScriptHandlerImpl;
import com.garbelix.operations.utils.LogUtils;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class GPCBridgeDispatcher {
    private final static String TAG = "GPCBridgeDispatcher";

    /**
     * The single active adapter; null means repayment is disabled, and each forwarding method
     * checks this before calling it.
     */
    private IRepayment repayment;

    /**
     * Created eagerly and returned by sharedInstance, so all callers share the same adapter state.
     */
    private final static GPCBridgeDispatcher instance = new GPCBridgeDispatcher();

    private GPCBridgeDispatcher() {
        // This destroy reads the field each time it runs, so it acts on whichever adapter is
        // registered then, not the one present at construction.
        this.fraudRepayment = new GPCFraudRepayment() {
            @Override
            public void destroy() {
                if (null != repayment)
                    repayment.destroy();
            }
        };
    }

    /**
     * Destroys the adapter and clears the field, so later calls become no-ops until
     * registerRepayment runs again.
     */
    public void destroy() {
        if (null != repayment) {
            repayment.destroy();
            repayment = null;
        }
    }

    private GPCFraudRepayment fraudRepayment;
    /**
     * Returns null while no adapter is registered, so callers must check the result.
     */
    public GPCFraudRepayment getGPCFraudRepayment(){
        if (!isRepaymentEnable())
            return null;
        return fraudRepayment;
    }

    /**
     * The adapter's init hands the activity and its event listener to the SDK object; a null
     * activity skips this.
     */
    public void init(Activity activity){
        if (activity == null)
            return;
        if (!isRepaymentEnable())
            return;
        repayment.init(activity);
    }

    /**
     * Exceptions are logged, not rethrown, so a failing SDK call cannot escape into the caller's
     * onActivityResult.
     */
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        try {
            if (!isRepaymentEnable()) {
                return;
            }
            repayment.onActivityResult(requestCode, resultCode, data);
        } catch (Exception e) {
            LogUtils.e(TAG, "repayment error.", e);
        }
    }

    public void onQueryProducts() {
        try {
            if (!isRepaymentEnable()) {
                return;
            }
            repayment.queryProducts();
        } catch (Exception e) {
            LogUtils.e(TAG, "repayment error.", e);
        }
    }

    /**
     * productId is passed through unchanged; the adapter wraps it in its own SDK item type.
     */
    public void onRepay(@NotNull final String productId) {
        try {
            if (!isRepaymentEnable()) {
                return;
            }
            repayment.repay(productId);
        } catch (Exception e) {
            LogUtils.e(TAG, "repayment error.", e);
        }
    }

    public void registerJsHandler(JavaScriptHandlerImpl jsHandler) {
        if (!isRepaymentEnable())
            return;
        repayment.registerJsHandler(jsHandler);
    }

    /**
     * Null input keeps the current repayment. Any other input destroys the previous one first and
     * clears the field, which stays empty if no version matches below.
     */
    public void registerRepayment(Object customerRepayment) {
        if (null == customerRepayment)
            return;

        if (null != this.repayment) {
            this.repayment.destroy();
            this.repayment = null;
        }

        //从接口名字判断v1还是v2
        try {
            // getInterfaces lists only interfaces declared directly on the runtime class, so an
            // object whose superclass implements the SDK interface falls through to the class-name
            // check below; the first matching name wins.
            Class<?>[] interfaces = customerRepayment.getClass().getInterfaces();
            for (Class<?> anInterface : interfaces) {
                String simpleName = anInterface.getSimpleName();
                if ("IGPCRepayment".equals(simpleName)){
                    LogUtils.d(TAG, "register v1 by interface");
                    this.repayment = new RepaymentV1(customerRepayment);
                    return;
                }else if ("IGPCRepaymentV2".equals(simpleName)){
                    LogUtils.d(TAG, "register v2 by interface");
                    this.repayment = new RepaymentV2(customerRepayment);
                    return;
                }
            }
        }catch (Exception e){
            LogUtils.e(TAG, e.getMessage());
        }

        //从类名判断v1还是v2
        if (customerRepayment.getClass().getSimpleName().equals("GPCRepayment")) {
            LogUtils.d(TAG, "register v1");
            this.repayment = new RepaymentV1(customerRepayment);
        } else if (customerRepayment.getClass().getSimpleName().equals("GPCRepaymentV2")) {
            LogUtils.d(TAG, "register v2");
            this.repayment = new RepaymentV2(customerRepayment);
        } else {
            LogUtils.e(TAG, "the current repayment is error,the classname is " + customerRepayment.getClass().getSimpleName());
        }
    }

    public void unregisterJsHandler(){
        if (!isRepaymentEnable())
            return;
        repayment.unregisterJsHandler();
    }

    public static GPCBridgeDispatcher sharedInstance() {
        return instance;
    }

    /**
     * True exactly when an adapter is registered.
     */
    public boolean isRepaymentEnable() {
        return null != repayment;
    }


}
