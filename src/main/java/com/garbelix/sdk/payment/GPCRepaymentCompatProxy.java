package com.garbelix.sdk.payment;

/**
 * Tells the repayment which user pays.
 */
public interface GPCRepaymentCompatProxy {
    /**
     * The default implementation reads the user from the current session.
     */
    String getUserId();
}
