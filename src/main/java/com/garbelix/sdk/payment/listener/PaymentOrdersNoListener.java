/*
 * Receives the outcome of requesting an order number, with that number.
 */
package com.garbelix.sdk.payment.listener;

import com.garbelix.sdk.error.GPCException;

public interface PaymentOrdersNoListener {
    void onPaymentOrdersNoFinished(GPCException exception, String orderNo);
}
