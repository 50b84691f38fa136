/*
 * Receives the outcome of acknowledging a purchase as a single exception.
 */
package com.garbelix.sdk.payment.flow.client.listener;

import com.garbelix.sdk.error.GPCException;

public interface PaymentClientAcknowledgePurchaseListener {
    void onAcknowledgeFinished(GPCException exception);
}
