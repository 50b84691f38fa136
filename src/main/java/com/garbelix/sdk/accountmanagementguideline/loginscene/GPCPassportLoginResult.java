/*
 * Value object that GPCPassportLoginScene fills after a passport check. It holds the candidate
 * user id, whether that account is already bound, and a context holding the token for the
 * follow-up login or account creation.
 */
package com.garbelix.sdk.accountmanagementguideline.loginscene;

public class GPCPassportLoginResult { 
    /**
     * Get login context instance
     *
     * @return User login context.
     */
    public GPCPassportLoginContext getContext() {
        return context;
    }

    private String userId;
    private GPCPassportLoginContext context;
    private boolean hasBound;

    public String getUserId() {
        return userId;
    }

    public boolean isHasBound() {
        return hasBound;
    }

    public void setContext(GPCPassportLoginContext context) {
        this.context = context;
    }

    public void setHasBound(boolean hasBound) {
        this.hasBound = hasBound;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
