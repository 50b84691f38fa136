/*
 * Runs a passport flow to obtain a token, then asks the login object whether the third-party
 * account behind that token is already bound. It reports a GPCPassportLoginResult with the
 * candidate id, the bound flag and a GPCPassportLoginContext carrying the same token. The caller
 * uses that context to finish sign-in, so the passport flow runs once per check. Activity results
 * reach the scene's own login manager through onActivityResult, and setBehavior chains
 * configuration of that manager before checkCandidate.
 */
package com.garbelix.sdk.accountmanagementguideline.loginscene;

import android.app.Activity;
import android.content.Intent;

import com.garbelix.sdk.account.GPCLogin;
import com.garbelix.sdk.account.bean.GPCThirdPartyAuthorizationProfile;
import com.garbelix.sdk.account.passport.GPCPassportLoginManager;
import com.garbelix.sdk.account.passport.bean.GPCPassportLoginBehavior;
import com.garbelix.sdk.account.passport.bean.GPCPassportTokenResult;
import com.garbelix.sdk.account.passport.listener.GPCPassportLoginManagerRequestTokenListener;
import com.garbelix.sdk.error.GPCException;
import com.garbelix.util.LogUtils;

public class GPCPassportLoginScene {
    private static final String TAG = "GPCPassportLoginScene";
    private GPCPassportLoginManager loginManager;
    private GPCLogin gpcLogin;

    public GPCPassportLoginScene(GPCLogin gpcLogin) {
        loginManager = new GPCPassportLoginManager();
        this.gpcLogin = gpcLogin;
    }

    public void checkCandidate(Activity activity, final GPCPassportLoginCheckListener checkListener) {
        // 19002: passport request code for login
        loginManager.login(19002, activity,
            new GPCPassportLoginManagerRequestTokenListener() {
                @Override
                public void onLoginGPCPassportResult(GPCException error,
                                                     final GPCPassportTokenResult tokenResult) {
                    // A failed flow is passed through with a null result and no binding check.
                    if (error.isOccurred()) {
                        //登录流程出错
                        if (checkListener != null) checkListener.onComplete(error,null);
                    } else {
                        // Success without a token result is reported as 114101 wrapping another
                        // 114101, and stops before the check.
                        if (tokenResult == null) {
                            LogUtils.e(TAG, "数据异常！");
                            GPCException errorHasException = GPCException.exception("114101")
                                .underlyingException(GPCException.exception("114101"));
                            checkListener.onComplete(errorHasException, null);
                            return;
                        }
                        GPCThirdPartyAuthorizationProfile thirdPartyAuthorizationProfile =
                            new GPCThirdPartyAuthorizationProfile();
                        thirdPartyAuthorizationProfile.setPlatform("gpcaccount");
                        thirdPartyAuthorizationProfile.setToken(tokenResult.getToken());

                        // The check and the later context use the same token, so the context can
                        // complete whichever path the bound flag points to.
                        gpcLogin.checkThirdPartyAccountHasBind(thirdPartyAuthorizationProfile,
                            new GPCLogin.GPCCheckAccountBindStateListener() {
                                @Override
                                public void onComplete(final GPCException error, final String candidateAccountId,
                                        final boolean hasBinding,
                                        final boolean isLogin) {
                                    // Built on every completion, even when error is set, so
                                    // listeners should inspect error before trusting the fields;
                                    // the isLogin flag is not kept.
                                    GPCPassportLoginResult loginResult = new GPCPassportLoginResult();
                                    loginResult.setUserId(candidateAccountId);
                                    loginResult.setHasBound(hasBinding);
                                    loginResult.setContext(new GPCPassportLoginContext(tokenResult.getToken(), gpcLogin));
                                    checkListener.onComplete(error, loginResult);
                                }
                            });
                    }
                }
            });
    }

    public void onActivityResult(final int requestCode, final int resultCode, final Intent data){
        loginManager.onActivityResult(requestCode,resultCode,data);
    }

    public GPCPassportLoginScene setBehavior(final GPCPassportLoginBehavior behavior){
        loginManager.setBehavior(behavior);
        return this;
    }

    /**
     * loginResult is null only when the passport step fails; otherwise it is always set.
     */
    public interface GPCPassportLoginCheckListener {
        void onComplete(GPCException error, GPCPassportLoginResult loginResult);
    }

}
