package com.garbelix.sdk.payment.v2.bridge;

/**
 * A product owed, as the V2 repayment bridge lists it.
 */
public interface GPCProductV2 {
    String getId();

    String getCurrencyCode();

    long getPriceAmountMicros();
}
