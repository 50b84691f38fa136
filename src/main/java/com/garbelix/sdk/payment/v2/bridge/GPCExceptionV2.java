package com.garbelix.sdk.payment.v2.bridge;

/**
 * An error as the V2 repayment bridge reports it.
 */
public interface GPCExceptionV2 {
    boolean isOccurred();

    boolean isNone();

    String getCode();
}
