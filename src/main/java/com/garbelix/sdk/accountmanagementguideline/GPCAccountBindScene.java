/*
 * Groups the two account-binding scenes, passport and third-party, and creates both once in the
 * constructor around the same guideline, which they receive as their only argument. Callers reach
 * each scene through its getter. The Context parameter is accepted but not used.
 */
package com.garbelix.sdk.accountmanagementguideline;

import android.content.Context;

import com.garbelix.sdk.accountmanagementguideline.bindscene.GPCPassportBindingScene;
import com.garbelix.sdk.accountmanagementguideline.bindscene.GPCThirdPartyAccountBindingScene;

public class GPCAccountBindScene {
    private GPCPassportBindingScene passportBindingScene;
    private GPCThirdPartyAccountBindingScene thirdPartyAccountBindingScene;

    public GPCAccountBindScene(Context context, GPCAccountManagementGuideline guideline) {
        this.thirdPartyAccountBindingScene = new GPCThirdPartyAccountBindingScene(guideline);
        this.passportBindingScene = new GPCPassportBindingScene(guideline);
    }

    public GPCPassportBindingScene getPassportBindingScene() {
        return passportBindingScene;
    }

    public GPCThirdPartyAccountBindingScene getThirdPartyAccountBindingScene() {
        return thirdPartyAccountBindingScene;
    }
}
