/*
 * Forwards third-party sign-in for a caller-supplied authorization profile to a shared login
 * object. checkCandidate reports whether the account is bound and its candidate id, createAndLogin
 * makes a new account and signs in, and login signs into the existing one. Errors and sessions are
 * passed through unchanged.
 */
package com.garbelix.sdk.accountmanagementguideline.loginscene;

import com.garbelix.sdk.account.GPCLogin;
import com.garbelix.sdk.account.GPCLoginListener;
import com.garbelix.sdk.account.GPCSession;
import com.garbelix.sdk.account.bean.GPCThirdPartyAuthorizationProfile;
import com.garbelix.sdk.error.GPCException;

public class GPCThirdPartyAccountLoginScene {
    private GPCLogin gpcLogin;

    public GPCThirdPartyAccountLoginScene(GPCLogin gpcLogin) {
        this.gpcLogin = gpcLogin;
    }

    public void checkCandidate(GPCThirdPartyAuthorizationProfile profile,final GPCThirdPartyAccountLoginCheckListener checkListener) {
        gpcLogin.checkThirdPartyAccountHasBind(profile,new GPCLogin.GPCCheckAccountBindStateListener() {
            @Override
            public void onComplete(final GPCException error, final String candidateAccountId,
                    final boolean hasBinding,
                    final boolean isLogin) {
                // Unlike the guest scene, the candidate id is forwarded as given without replacing
                // null, and the isLogin flag is dropped.
                checkListener.onComplete(error, hasBinding,candidateAccountId);
            }
        });
    }

    public void createAndLogin(GPCThirdPartyAuthorizationProfile profile,final GPCThirdPartyAccountCreateAndLoginListener createAndLoginListener){
        gpcLogin.createAndLoginWithThirdPartyAuthorization(profile, new GPCLoginListener() {
            @Override
            public void onLoginFinished(GPCException error, final GPCSession session) {
                createAndLoginListener.onComplete(error, session);
            }
        });
    }

    /**
     * The profile passed to checkCandidate can be reused here, since both calls hand it to the
     * login object unchanged.
     */
    public void login(GPCThirdPartyAuthorizationProfile profile,final GPCThirdPartyAccountLoginListener loginListener) {
        gpcLogin.loginWithThirdPartyAccount(profile, new GPCLoginListener() {
            @Override public void onLoginFinished(GPCException error, final GPCSession session) {
                loginListener.onComplete(error, session);
            }
        });
    }

    public interface GPCThirdPartyAccountLoginListener {
        void onComplete(
                GPCException error, GPCSession session);
    }

    /**
     * hasLoginCandidate carries the login object's binding flag for the supplied profile.
     */
    public interface GPCThirdPartyAccountLoginCheckListener {
        void onComplete(
                GPCException error,
                boolean hasLoginCandidate,
                String loginCandidateAccountId);
    }

    public interface GPCThirdPartyAccountCreateAndLoginListener {
        void onComplete(GPCException error, GPCSession session);
    }
}
