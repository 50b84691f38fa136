/*
 * Callback that receives a login's outcome: its error and the resulting session.
 */
package com.garbelix.sdk.account;

import com.garbelix.sdk.error.GPCException;

public interface GPCLoginListener {
    void onLoginFinished(GPCException exception, GPCSession session);
}
