package com.garbelix.sdk.account.passport.bean;

/**
 * How the passport page treats an account it already knows: sign it in at once, or let the player
 * pick another one.
 */
public enum GPCPassportLoginBehavior {
    /**
     * The manager's default behavior, sent to the page as its name().
     */
    AUTO,
    SWITCH_ACCOUNT
}
