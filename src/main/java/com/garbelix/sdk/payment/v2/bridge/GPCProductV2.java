package com.garbelix.sdk.payment.v2.bridge;

/**
 * A repayment product with its store price in micros.
 */
public interface GPCProductV2 {
    String getId();

    String getCurrencyCode();

    /**
     * Millionths of the currency unit: 990000 is 0.99.
     */
    long getPriceAmountMicros();
}
