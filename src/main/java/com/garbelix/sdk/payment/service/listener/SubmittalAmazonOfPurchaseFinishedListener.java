package com.garbelix.sdk.payment.service.listener;

/**
 * isAccepted has meaning only when isSuccess is true, since without an answer nothing was checked.
 */
public interface SubmittalAmazonOfPurchaseFinishedListener {
    /**
     * @param isSuccess  the gateway answered
     * @param isAccepted the gateway found the receipt valid
     * @param message    the receipt id
     */
    void onPurchaseSubmittalFinished(boolean isSuccess, boolean isAccepted, String message);
}
