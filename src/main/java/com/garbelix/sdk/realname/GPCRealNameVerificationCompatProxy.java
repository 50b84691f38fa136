/*
 * Adds access key, game id and user id lookups to SSO token access for real-name verification.
 */
package com.garbelix.sdk.realname;

import com.garbelix.sdk.account.ssotoken.GPCSSOTokenCompatProxy;

public interface GPCRealNameVerificationCompatProxy extends GPCSSOTokenCompatProxy {
    String getAccessKey();
    String getGameId();
    String getUserId();
}
