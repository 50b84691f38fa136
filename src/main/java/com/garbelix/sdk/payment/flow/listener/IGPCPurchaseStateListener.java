/*
 * Callbacks for one purchase's lifecycle: preparing, starting, the platform's success, then a
 * final result or one of several kinds of failure.
 */
package com.garbelix.sdk.payment.flow.listener;

import com.garbelix.sdk.error.GPCException;
import com.garbelix.sdk.payment.GPCPayment;
import com.garbelix.sdk.payment.bean.GPCGameItem;
import com.garbelix.sdk.payment.bean.GPCPaymentClientPurchase;
import com.garbelix.sdk.payment.bean.GPCPaymentGatewayResult;

/**
 * Stages of one purchase as the payment handler reports them. Every exception passed is non-null;
 * success is a none exception.
 */
public interface IGPCPurchaseStateListener {
    void onGPCPurchasePreparingFinished(GPCException exception);

    void onGPCPurchaseStartingFinished(GPCException exception);

    /**
     * Carries only the platform's purchase, with no exception.
     */
    void onGPCPurchaseSuccessFromPlatfrom(GPCPaymentClientPurchase purchase);

    /**
     * Ends the purchase with the platform purchase and the gateway's result.
     */
    void onGPCPurchaseFinished(GPCException exception, GPCPaymentClientPurchase purchase, GPCPaymentGatewayResult result);

    void onGPCPurchaseFailed(GPCException exception, GPCPayment.GPCPurchaseFailureType failureType, GPCPaymentClientPurchase purchase);

    /**
     * A purchase is refused because another purchase of the same product is still pending; only
     * the product id is given.
     */
    void OnGPCPurchaseFailedDueToThePendingPurchaseOfTheSameItem(GPCException exception, String productId);

    /**
     * Receives the item itself, with no exception.
     */
    void onGPCSubscriptionShouldMakeRecurringPaymentsInstead(GPCGameItem item);
}
