package com.garbelix.sdk.payment.listener;

import com.garbelix.sdk.error.GPCException;
import com.garbelix.sdk.payment.bean.GPCPaymentClientPurchase;
import com.garbelix.sdk.payment.bean.GPCPaymentGatewayResult;

/**
 * Told of each owned purchase that the purchase query found and handed to the gateway again.
 */
public interface GPCPurchaseRedeliveryListener {
    /**
     * Called once for each redelivered purchase, each with its own gateway result.
     */
    void onPurchaseRedelivered(GPCException exception, GPCPaymentClientPurchase purchase, GPCPaymentGatewayResult result);
}
