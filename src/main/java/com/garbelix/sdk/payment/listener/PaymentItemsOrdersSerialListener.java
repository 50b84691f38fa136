/*
 * Receives the outcome of requesting an order serial: an exception and the order number.
 */
package com.garbelix.sdk.payment.listener;

import com.garbelix.sdk.error.GPCException;

public interface PaymentItemsOrdersSerialListener {
    void onPaymentItemsOrdersSerialFinished(GPCException exception, String orderNo);
}
