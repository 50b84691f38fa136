package com.garbelix.sdk.payment.v2.bridge;

/**
 * An error as the version 2 repayment bridge reports it; "0" is no error.
 */
public interface GPCExceptionV2 {
    /**
     * Compared as a string; "0" means no error.
     */
    String getCode();

    boolean isNone();

    boolean isOccurred();
}
