/*
 * Receives the expired session for the account management guideline.
 */
package com.garbelix.sdk.accountmanagementguideline;

import com.garbelix.sdk.account.GPCSession;

public interface GPCAccountManagementGuidelineDelegate {
    void onSessionExpired(GPCSession session);
}
