/*
 * Reports whether sending rating feedback failed, through its error.
 */
package com.garbelix.sdk.apprating;

import com.garbelix.sdk.error.GPCException;

public interface GPCFeedbackResultListener {
    void onComplete(GPCException exception);
}
