/*
 * Receives the payment limit state: an exception together with the limit state result.
 */
package com.garbelix.sdk.payment.listener;

import com.garbelix.sdk.error.GPCException;
import com.garbelix.sdk.payment.bean.GPCPaymentLimitStateResult;

public interface GPCPaymentLimitStateListener {
    void onLimitStateResult(GPCException exception, GPCPaymentLimitStateResult result);
}
