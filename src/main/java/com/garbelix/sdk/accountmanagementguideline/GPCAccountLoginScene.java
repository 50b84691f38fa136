/*
 * Holds the guest, passport and third-party login scenes, all built once in the constructor around
 * the same GPCLogin, so every scene drives one shared login object. The guideline creates this
 * holder lazily on first request, and callers reach each scene through its getter. The Context
 * parameter is neither stored nor passed to the scenes.
 */
package com.garbelix.sdk.accountmanagementguideline;

import android.content.Context;

import com.garbelix.sdk.account.GPCLogin;
import com.garbelix.sdk.accountmanagementguideline.loginscene.GPCGuestLoginScene;
import com.garbelix.sdk.accountmanagementguideline.loginscene.GPCPassportLoginScene;
import com.garbelix.sdk.accountmanagementguideline.loginscene.GPCThirdPartyAccountLoginScene;

public class GPCAccountLoginScene {
    private GPCLogin login;

    private GPCGuestLoginScene guestLoginScene;
    private GPCPassportLoginScene passportLoginScene;
    private GPCThirdPartyAccountLoginScene thirdPartyAccountLoginScene;

    public GPCAccountLoginScene(Context context, GPCLogin login) {
        this.login = login;
        this.guestLoginScene = new GPCGuestLoginScene(this.login);
        this.thirdPartyAccountLoginScene = new GPCThirdPartyAccountLoginScene(login);
        this.passportLoginScene = new GPCPassportLoginScene(this.login);
    }

    public GPCGuestLoginScene getGuestLoginScene() {
        return this.guestLoginScene;
    }

    public GPCPassportLoginScene getPassportLoginScene() {
        return passportLoginScene;
    }

    public GPCThirdPartyAccountLoginScene getThirdPartyAccountLoginScene() {
        return thirdPartyAccountLoginScene;
    }
}
