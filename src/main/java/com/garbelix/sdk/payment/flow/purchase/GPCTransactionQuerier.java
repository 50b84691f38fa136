/*
 * Runs a purchase query through a PaymentClientProxy and relays the resulting list to a
 * GPCQueryTransactionListener, which GPCQueryPurchasesScheduler implements. onInitialized ignores
 * the init result, so queries go straight to the proxy. destroy passes through to the proxy's
 * destroy.
 */
package com.garbelix.sdk.payment.flow.purchase;

import paymentclient.PaymentClientProxy;

import serviceclient.GooglePlayPaymentClient;

import android.app.Activity;

import com.android.billingclient.api.Purchase;
import com.garbelix.sdk.GPCSDKConstant;
import com.garbelix.sdk.error.GPCException;
import com.garbelix.sdk.payment.bean.GPCPaymentClientPurchase;
import com.garbelix.sdk.payment.flow.client.listener.PaymentClientInitializeListener;
import com.garbelix.sdk.payment.flow.client.listener.PaymentClientQueryPurchasesListener;
import com.garbelix.util.LogUtils;

import java.util.List;

/**
 * Wraps one payment client for querying purchases; only a GooglePlayPaymentClient-backed client gets
 * init.
 */
public class GPCTransactionQuerier implements PaymentClientInitializeListener {

    private static final String LOG_TAG = "InventoryQuerier";

    private PaymentClientProxy paymentClient;

    public GPCTransactionQuerier(Activity activity, GPCSDKConstant.PaymentType paymentType) {
        paymentClient = new PaymentClientProxy(activity,paymentType);
        if(paymentClient.getClient() instanceof GooglePlayPaymentClient){
            paymentClient.init(this);
        }
    }

    @Override
    public void onInitialized(GPCException e) {

    }

    public void queryPurchases(final GPCQueryTransactionListener listener) {
        paymentClient.queryPurchases(new PaymentClientQueryPurchasesListener() {
            @Override
            public void onQueryPurchasesFinished(GPCException e, List<GPCPaymentClientPurchase> purchases) {
                LogUtils.d(LOG_TAG, "paymentClient.queryPurchases ===================");
                // The listener always receives GPCException.noneException() rather than the
                // client's e, together with whatever list the client supplied. It is called
                // without a null check, so it must be non-null.
                listener.onQueriedFinish(GPCException.noneException(), purchases);
            }
        });

    }



    public void destroy(){
        if(paymentClient != null){
            LogUtils.i(LOG_TAG,"TransactionQuerier destroy:"+paymentClient);
            paymentClient.destroy();
        }
    }

    /**
     * Pairs a Billing Library Purchase with a payload string. It is a non-static inner class, so
     * creating one needs an enclosing querier instance.
     */
    public class QueriedPurchase {
        public Purchase purchase;
        public String payload;
    }


    public interface GPCQueryTransactionListener {
        public void onQueriedFinish(GPCException exception, List<GPCPaymentClientPurchase> purchases);
    }

}
