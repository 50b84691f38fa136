/*
 * Callback run when preparation ends, carrying the resulting error value.
 */
package com.garbelix.sdk.kit.listener;

import com.garbelix.sdk.error.GPCException;

public interface GPCOnPreparedListener {

    void onPrepared(GPCException exception);
}
