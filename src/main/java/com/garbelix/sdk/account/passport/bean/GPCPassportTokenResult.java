package com.garbelix.sdk.account.passport.bean;

/**
 * The token the passport page hands back after the player signed in.
 */
public class GPCPassportTokenResult {
    private final String token;

    /**
     * GPCPassportLoginManager builds this only after checking that the token is non-empty.
     */
    public GPCPassportTokenResult(String token) {
        this.token = token;
    }

    public String getToken() {
        return token;
    }
}
