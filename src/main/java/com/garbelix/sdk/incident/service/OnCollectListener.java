/*
 * Callback for a collect call, giving the error value and the response text.
 */
package com.garbelix.sdk.incident.service;

import com.garbelix.sdk.error.GPCException;

public interface OnCollectListener {
    void onFinished(GPCException exception, String response);
}
