package com.garbelix.sdk.payment.v2.bridge;

/**
 * Steps and failures of a repayment through the V2 bridge.
 */
public interface IGPCRepaymentListenerV2 {
    void onGatewayFailed(GPCExceptionV2 e, GPCRepaymentItemV2 item);

    void onRepaymentFailed(GPCExceptionV2 e, GPCRepaymentItemV2 item);

    void onTransactionPurchaseFailed(GPCExceptionV2 e, GPCRepaymentItemV2 item);

    void onTransactionPurchaseFinished(GPCExceptionV2 e, GPCRepaymentItemV2 item);

    void onTransactionPurchasePurchased(GPCExceptionV2 e, GPCRepaymentItemV2 item);

    void onTransactionPurchasePurchasing(GPCExceptionV2 e, GPCRepaymentItemV2 item);
}
