/*
 * Binds a third-party authorization that the caller already holds to the current session's access
 * key through the account service. It then records the returned binding profile on the shared
 * guideline before forwarding the error and resulting user id to the caller's listener.
 */
package com.garbelix.sdk.accountmanagementguideline.bindscene;

import com.garbelix.sdk.account.GPCSessionManager;
import com.garbelix.sdk.account.bean.GPCThirdPartyAuthorizationProfile;
import com.garbelix.sdk.account.service.AccountService;
import com.garbelix.sdk.account.service.BindThirdPartyAccountListener;
import com.garbelix.sdk.accountmanagementguideline.GPCAccountManagementGuideline;
import com.garbelix.sdk.accountmanagementguideline.valueobject.GPCUserBindingProfile;
import com.garbelix.sdk.error.GPCException;
import com.garbelix.sdk.utils.factory.MiscFactory;

public class GPCThirdPartyAccountBindingScene {
    private AccountService accountService;
    private GPCAccountManagementGuideline guideline;


    public GPCThirdPartyAccountBindingScene(GPCAccountManagementGuideline guideline) {
        this.guideline = guideline;
        accountService = MiscFactory.getAccountService();
    }

    /**
     * No token step runs here; the caller supplies the complete profile, including platform and
     * token, so a single service call does the whole bind.
     */
    public void bind(GPCThirdPartyAuthorizationProfile thirdPartyAuthorizationProfile, final GPCThirdPartyAccountBindListener listener){
        accountService.bindToThirdPartyAccount(
            GPCSessionManager.sharedInstance().currentSession().getAccesskey(),
            thirdPartyAuthorizationProfile,
            new BindThirdPartyAccountListener() {
                @Override
                public void onComplete(GPCException error,String resultUserId,GPCUserBindingProfile profile) {
                    // Added on every completion, before the listener runs, so the guideline is
                    // updated even when error reports a failure.
                    guideline.addUserBindingProfile(profile);
                    listener.onComplete(error,resultUserId);
                }
            });
    }



    public interface GPCThirdPartyAccountBindListener {
        void onComplete(GPCException error, String candidateAccountId);
    }
}
