/*
 * Receives the stages of a repayment, from purchasing through purchased to finished. Separate
 * callbacks report a failed store transaction, a failed gateway step and a failed repayment, and
 * each one gets the exception and the repayment item.
 */
package com.garbelix.sdk.payment.listener;

import com.garbelix.sdk.error.GPCException;
import com.garbelix.sdk.payment.bean.GPCRepaymentItem;

public interface IGPCRepaymentListener {
    void onTransactionPurchasePurchasing(GPCException exception, GPCRepaymentItem item);

    void onTransactionPurchasePurchased(GPCException exception, GPCRepaymentItem item);

    void onTransactionPurchaseFinished(GPCException exception, GPCRepaymentItem item);

    void onTransactionPurchaseFailed(GPCException exception, GPCRepaymentItem item);

    void onGatewayFailed(GPCException exception, GPCRepaymentItem item);

    void onRepaymentFailed(GPCException exception, GPCRepaymentItem item);
}
