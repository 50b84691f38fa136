/*
 * Callback for quick login: OnLoggedIn receives the new session and OnError receives the failure.
 */
package com.garbelix.sdk.kit.listener;

import com.garbelix.sdk.account.GPCSession;
import com.garbelix.sdk.error.GPCException;

public interface GPCQuickLoginListener {

    void OnLoggedIn(GPCSession session);

    void OnError(GPCException exception);
}
