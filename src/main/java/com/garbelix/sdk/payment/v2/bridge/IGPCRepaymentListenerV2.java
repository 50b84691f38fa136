/*
 * Version 2 of the repayment stage callbacks. It has the same six callbacks as the first repayment
 * listener, but errors and items are passed only as bridge interface types.
 */
package com.garbelix.sdk.payment.v2.bridge;

public interface IGPCRepaymentListenerV2 {
    void onTransactionPurchasePurchasing(GPCExceptionV2 exception, GPCRepaymentItemV2 item);

    void onTransactionPurchasePurchased(GPCExceptionV2 exception, GPCRepaymentItemV2 item);

    void onTransactionPurchaseFinished(GPCExceptionV2 exception, GPCRepaymentItemV2 item);

    void onTransactionPurchaseFailed(GPCExceptionV2 exception, GPCRepaymentItemV2 item);

    void onGatewayFailed(GPCExceptionV2 exception, GPCRepaymentItemV2 item);

    void onRepaymentFailed(GPCExceptionV2 exception, GPCRepaymentItemV2 item);
}
