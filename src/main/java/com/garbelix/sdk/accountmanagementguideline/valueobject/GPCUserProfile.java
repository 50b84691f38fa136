/*
 * Mutable bean that carries a player's profile; every field starts null and changes only through
 * its setter.
 */
package com.garbelix.sdk.accountmanagementguideline.valueobject;

import com.garbelix.sdk.realname.bean.GPCRealNameVerificationState;

import java.util.List;

/**
 * The current player's id, how they logged in, the accounts bound to them and, in mainland China,
 * their real-name state.
 */
public class GPCUserProfile {
    private String userId;
    /**
     * The login type is kept as a plain string, not an enum.
     */
    private String loginType;
    private List<GPCUserBindingProfile> bindingProfiles;
    private GPCRealNameVerificationState realNameVerificationState;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getLoginType() {
        return loginType;
    }

    public void setLoginType(String loginType) {
        this.loginType = loginType;
    }

    public List<GPCUserBindingProfile> getBindingProfiles() {
        return bindingProfiles;
    }

    /**
     * The stored list is the caller's own reference, and the getter returns that same reference,
     * so changes made through either one show in the profile.
     */
    public void setBindingProfiles(List<GPCUserBindingProfile> bindingProfiles) {
        this.bindingProfiles = bindingProfiles;
    }

    public GPCRealNameVerificationState getRealNameVerificationState() {
        return realNameVerificationState;
    }

    /**
     * Stays null when no real-name state was set.
     */
    public void setRealNameVerificationState(GPCRealNameVerificationState realNameVerificationState) {
        this.realNameVerificationState = realNameVerificationState;
    }
}
