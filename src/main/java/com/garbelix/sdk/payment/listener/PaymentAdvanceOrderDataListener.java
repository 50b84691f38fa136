package com.garbelix.sdk.payment.listener;

import com.garbelix.sdk.error.GPCException;

import java.util.Map;

/**
 * The data of an order placed in advance (for example the fields a WeChat payment needs).
 */
public interface PaymentAdvanceOrderDataListener {
    /**
     * The channel's fields come as string pairs.
     */
    void onPaymentAdvanceOrderDataFinished(GPCException exception, Map<String, String> orderData);
}
