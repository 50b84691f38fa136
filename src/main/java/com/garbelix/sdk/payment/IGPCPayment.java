package com.garbelix.sdk.payment;

import android.app.Activity;
import android.content.Intent;

import com.garbelix.sdk.GPCSDKConstant;
import com.garbelix.sdk.payment.bean.GPCPaymentPayload;

/**
 * Contract for one payment platform handler: configure game and user ids, initialize with a
 * listener, then start payments.
 */
public interface IGPCPayment {

    String getGameId();

    void setGameId(String gameId);

    void setUserID(String userId);

    String getUserID();

    Activity getActivity();

    GPCSDKConstant.PaymentType getPaymentType();

    boolean isAvailable();

    /**
     * Returns true when this handler consumed the activity result.
     */
    boolean onActivityResult(int requestCode, int resultCode, Intent data);

    void initialize(GPCPayment.GPCPurchaseListener listener);

    /**
     * In-App billing
     * @param productId : inputed productId
     * @param payload : inputed payload
     */
    void pay(String productId, GPCPaymentPayload payload);

    /**
     * @param productId : inputed productId
     * @param orderId : inputed orderId
     * @param payload : inputed payload
     */
    void fraudPay(final String productId, final String orderId, final GPCPaymentPayload payload);

    /**
     * Subscription service
     * @param productId : inputed productId
     * @param payload : inputed payload
     */
    void subscribeTo(String productId, GPCPaymentPayload payload);

    /**
     * Releases the handler's resources; it is not reinitialised by this interface.
     */
    void destroy();
}
