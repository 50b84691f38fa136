package com.garbelix.sdk.payment.listener;

import com.garbelix.sdk.error.GPCException;
import com.garbelix.sdk.payment.bean.GPCPaymentLimitStateResult;
import com.garbelix.sdk.payment.bean.GPCPurchaseRestrictionRuleImposedOn;

/**
 * Limit state checked against a purchase restriction; imposedOn names the rule that limits the
 * purchase, or is null when none does.
 */
public interface PaymentLimitStateWithPriorityListener {
    /**
     * Check imposedOn for null before use: null means no rule limits the purchase.
     */
    void onLimitStateResult(GPCException exception, GPCPaymentLimitStateResult result, GPCPurchaseRestrictionRuleImposedOn imposedOn);
}
