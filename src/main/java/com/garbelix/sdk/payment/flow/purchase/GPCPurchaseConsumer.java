/*
 * Consumes a purchase through a PaymentClientProxy and reduces the client's GPCException to a
 * boolean, which it hands to the caller's listener along with the purchase. Nothing makes
 * consumePurchase wait for initialization: onInitialized ignores its result, so calls go straight
 * to the proxy. destroy passes through to the proxy's destroy.
 */
package com.garbelix.sdk.payment.flow.purchase;

import paymentclient.PaymentClientProxy;

import serviceclient.GooglePlayPaymentClient;

import android.app.Activity;

import com.garbelix.sdk.GPCSDKConstant;
import com.garbelix.sdk.error.GPCException;
import com.garbelix.sdk.payment.bean.GPCPaymentClientPurchase;
import com.garbelix.sdk.payment.flow.client.listener.PaymentClientConsumePurchaseListener;
import com.garbelix.sdk.payment.flow.client.listener.PaymentClientInitializeListener;
import com.garbelix.util.LogUtils;

/**
 * Wraps one payment client for consuming purchases; only a GooglePlayPaymentClient-backed client gets
 * init, others are used as created.
 */
public class GPCPurchaseConsumer implements PaymentClientInitializeListener {

    private static final String LOG_TAG = "PurchaseConsumer";

    private PaymentClientProxy paymentClient;
    public GPCPurchaseConsumer(Activity activity, GPCSDKConstant.PaymentType paymentType) {
        paymentClient = new PaymentClientProxy(activity, paymentType);
        if(paymentClient.getClient() instanceof GooglePlayPaymentClient){
            paymentClient.init(this);
        }
    }



    @Override
    public void onInitialized(GPCException e) {

    }


    public void consumePurchase(GPCPaymentClientPurchase purchase, final String developerPayload, final GPCConsumePurchaseListener listener) {

        paymentClient.consume(purchase, developerPayload, new PaymentClientConsumePurchaseListener() {
            @Override
            public void onConsumeFinished(GPCException e, GPCPaymentClientPurchase purchase) {
                // The purchase passed on is the one the client gives this callback, which shadows
                // the method's own purchase parameter. Success is true only when the exception
                // reports none. The listener is called without a null check, so it must be
                // non-null.
                if(e.isNone()){
                    listener.onConsumeFinished(purchase,true);
                }else{
                    listener.onConsumeFinished(purchase,false);
                }
            }

        });

    }



    public void destroy(){
        if(paymentClient != null){
            LogUtils.i(LOG_TAG,"PurchaseConsumer destroy:"+paymentClient);
            paymentClient.destroy();
        }
    }


    /**
     * Unlike the acknowledgement listener, this one also gets the purchase back, so callers can
     * match results to requests.
     */
    public interface GPCConsumePurchaseListener {
        public void onConsumeFinished(GPCPaymentClientPurchase purchase, boolean success);
    }

}
