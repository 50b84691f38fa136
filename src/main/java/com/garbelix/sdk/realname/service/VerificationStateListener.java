/*
 * Receives a verification state query: an exception and the result, with no last request time.
 */
package com.garbelix.sdk.realname.service;

import com.garbelix.sdk.error.GPCException;
import com.garbelix.sdk.realname.bean.GPCRealNameVerificationResult;

public interface VerificationStateListener {
    void onResult(GPCException exception, GPCRealNameVerificationResult verificationResult);
}
