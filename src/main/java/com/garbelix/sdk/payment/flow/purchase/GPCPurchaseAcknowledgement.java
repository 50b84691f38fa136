/*
 * Acknowledges a purchase through a PaymentClientProxy and reduces the client's GPCException to a
 * boolean for the caller's listener. Nothing makes acknowledgePurchase wait for initialization:
 * onInitialized ignores its result, so calls go to the proxy in whatever state init left it.
 * destroy passes through to the proxy's destroy.
 */
package com.garbelix.sdk.payment.flow.purchase;

import paymentclient.PaymentClientProxy;

import serviceclient.GooglePlayPaymentClient;

import android.app.Activity;

import com.garbelix.sdk.GPCSDKConstant;
import com.garbelix.sdk.error.GPCException;
import com.garbelix.sdk.payment.bean.GPCPaymentClientPurchase;
import com.garbelix.sdk.payment.flow.client.listener.PaymentClientAcknowledgePurchaseListener;
import com.garbelix.sdk.payment.flow.client.listener.PaymentClientInitializeListener;
import com.garbelix.util.LogUtils;

/**
 * Wraps one payment client for acknowledging purchases; only a GooglePlayPaymentClient-backed client
 * gets init, others are used as created.
 */
public class GPCPurchaseAcknowledgement implements PaymentClientInitializeListener {

    private static final String LOG_TAG = "PurchaseConsumer";

    private PaymentClientProxy paymentClient;
    public GPCPurchaseAcknowledgement(Activity activity, GPCSDKConstant.PaymentType paymentType) {
        paymentClient = new PaymentClientProxy(activity,paymentType);
        if(paymentClient.getClient() instanceof GooglePlayPaymentClient){
            paymentClient.init(this);
        }
    }

    @Override
    public void onInitialized(GPCException e) {

    }

    public void acknowledgePurchase(GPCPaymentClientPurchase purchase, final String developerPayload, final GPCAcknowledgePurchaseListener listener) {

        paymentClient.acknowledgePurchase(purchase, developerPayload, new PaymentClientAcknowledgePurchaseListener() {
            @Override
            public void onAcknowledgeFinished(GPCException e) {
                // Success is true only when the exception reports none. Any error reports false,
                // and the caller never sees the exception itself. The listener is called without a
                // null check, so it must be non-null.
                if(e.isNone()){
                    listener.onAcknowledgeFinished(true);
                }else{
                    listener.onAcknowledgeFinished(false);
                }
            }
        });

    }



    public void destroy(){
        if(paymentClient != null){
            LogUtils.i(LOG_TAG,"PurchaseAcknowledgement destroy:"+paymentClient);
            paymentClient.destroy();
        }
    }


    /**
     * Receives only the outcome; the purchase is not passed back.
     */
    public interface GPCAcknowledgePurchaseListener {
        public void onAcknowledgeFinished(boolean success);
    }

}
