/*
 * Receives the outcome of initializing the payment client as one exception.
 */
package com.garbelix.sdk.payment.flow.client.listener;

import com.garbelix.sdk.error.GPCException;

public interface PaymentClientInitializeListener {
    void onInitialized(GPCException exception);
}
