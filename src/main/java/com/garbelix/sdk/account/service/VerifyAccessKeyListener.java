/*
 * Reports whether an access key is valid, with the raw response.
 */
package com.garbelix.sdk.account.service;

import com.garbelix.sdk.error.GPCException;

public interface VerifyAccessKeyListener {
    void onComplete(GPCException exception, boolean accessKeyIsValid, String rawResponse);
}
