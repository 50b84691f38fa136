package com.garbelix.sdk.payment.service.listener;

import com.garbelix.sdk.payment.bean.GPCPaymentClientPurchase;
import com.garbelix.sdk.payment.service.GPCPaymentDeliveryState;

/**
 * deliveryState tells whether the gateway delivers; retrySeconds says when to resubmit.
 */
public interface SubmittalFinishedListener {
    /**
     * @param retrySeconds how long to wait before the purchase is submitted again after a failure
     */
    void onPurchaseSubmittalFinished(boolean isSuccess, GPCPaymentDeliveryState deliveryState, GPCPaymentClientPurchase purchase, int retrySeconds);
}
