package com.garbelix.sdk.norlaro;

import com.garbelix.sdk.account.ssotoken.GPCSSOTokenCompatProxy;

/**
 * The player, game and key the agreement calls are made for, plus the web SSO token.
 */
public interface GPCNorlaRoCompatProxy extends GPCSSOTokenCompatProxy {
    /**
     * Values supplied by the host. The SSO token comes from the parent interface.
     */
    String getUserID();

    String getGameId();

    String getSecretKey();
}
