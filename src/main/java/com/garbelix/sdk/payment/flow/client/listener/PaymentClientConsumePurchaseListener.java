/*
 * Receives the outcome of consuming a purchase: an exception and the purchase it concerns.
 */
package com.garbelix.sdk.payment.flow.client.listener;

import com.garbelix.sdk.error.GPCException;
import com.garbelix.sdk.payment.bean.GPCPaymentClientPurchase;

public interface PaymentClientConsumePurchaseListener {
    void onConsumeFinished(GPCException exception, GPCPaymentClientPurchase purchase);
}
