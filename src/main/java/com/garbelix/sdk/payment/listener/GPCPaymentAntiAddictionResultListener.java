/*
 * Receives the outcome of an anti-addiction check: an exception and the check's result.
 */
package com.garbelix.sdk.payment.listener;

import com.garbelix.sdk.error.GPCException;
import com.garbelix.sdk.payment.bean.GPCAntiAddictionResult;

public interface GPCPaymentAntiAddictionResultListener {
    void onAntiAddictionResult(GPCException exception, GPCAntiAddictionResult result);
}
