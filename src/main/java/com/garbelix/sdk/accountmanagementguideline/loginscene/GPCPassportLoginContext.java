/*
 * Carries a passport token from the binding check to the final sign-in step, so the caller can
 * either create a new account or log into the existing one without another passport flow. Both
 * methods build a fresh authorization profile tagged "gpcaccount" with the stored token. They
 * forward the login object's error and session unchanged.
 */
package com.garbelix.sdk.accountmanagementguideline.loginscene;

import com.garbelix.sdk.account.GPCLogin;
import com.garbelix.sdk.account.GPCLoginListener;
import com.garbelix.sdk.account.GPCSession;
import com.garbelix.sdk.account.bean.GPCThirdPartyAuthorizationProfile;
import com.garbelix.sdk.error.GPCException;

public class GPCPassportLoginContext {

    /**
     * Token captured from the passport flow; both methods reuse it as-is, so each context is tied
     * to that one token.
     */
    private String token;
    private GPCLogin gpcLogin;

    public GPCPassportLoginContext(String token, GPCLogin gpcLogin) {
        this.token = token;
        this.gpcLogin = gpcLogin;
    }

    /**
     * A new profile is built on each call, so calling createAndLogin and login on one context
     * sends the same token twice.
     */
    public void createAndLogin(final GPCPassportCreateAndLoginListener createAndLoginListener){
        GPCThirdPartyAuthorizationProfile authorizationProfile = new GPCThirdPartyAuthorizationProfile();
        authorizationProfile.setPlatform("gpcaccount");
        authorizationProfile.setToken(token);

        gpcLogin.createAndLoginWithThirdPartyAuthorization(authorizationProfile, new GPCLoginListener() {
            @Override
            public void onLoginFinished(GPCException error,
                                        final GPCSession session) {
                createAndLoginListener.onComplete(error,session);
            }
        });
    }

    public void login(final GPCPassportLoginListener loginListener){
        GPCThirdPartyAuthorizationProfile authorizationProfile = new GPCThirdPartyAuthorizationProfile();
        authorizationProfile.setPlatform("gpcaccount");
        authorizationProfile.setToken(token);
        gpcLogin.loginWithThirdPartyAccount(authorizationProfile, new GPCLoginListener() {
            @Override
            public void onLoginFinished(GPCException error,
                                        final GPCSession session) {
                // Only this path tolerates a null listener, in which case the result is dropped.
                if (loginListener != null) {
                    loginListener.onComplete(error,session);
                }
            }
        });
    }

    public interface GPCPassportCreateAndLoginListener{
        void onComplete(GPCException error, GPCSession gpcSession);
    }
    public interface GPCPassportLoginListener {
        void onComplete(GPCException error, GPCSession gpcSession);
    }
}
