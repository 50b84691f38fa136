/*
 * Receives the outcome of a showcase operation as a single exception.
 */
package com.garbelix.sdk.promotion.listener;

import com.garbelix.sdk.error.GPCException;

public interface GPCShowcaseOperationListener {
    void onFinished(GPCException exception);
}
