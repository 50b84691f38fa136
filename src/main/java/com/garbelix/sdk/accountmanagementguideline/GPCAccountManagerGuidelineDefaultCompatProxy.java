/*
 * Default list of login platforms for the guideline: the SDK's own account, Google Play and
 * Facebook, in that order, as a fixed-size list from Arrays.asList.
 */
package com.garbelix.sdk.accountmanagementguideline;

import com.garbelix.sdk.GPCSDKConstant;

import java.util.Arrays;
import java.util.List;

public class GPCAccountManagerGuidelineDefaultCompatProxy implements GPCAccountManagerGuidelineCompatProxy {
    @Override
    public List<String> getSupportedLoginTypes() {
        return Arrays.asList(GPCSDKConstant.ThirdAccountPlatformType.GPC_ACCOUNT,
                GPCSDKConstant.ThirdAccountPlatformType.GOOGLE_PLAY,
                GPCSDKConstant.ThirdAccountPlatformType.FACEBOOK);
    }
}
