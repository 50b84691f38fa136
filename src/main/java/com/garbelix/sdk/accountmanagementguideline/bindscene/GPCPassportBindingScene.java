/*
 * Binds a passport account to the signed-in session in two asynchronous steps. First the passport
 * login manager runs an activity-based flow that yields a token. Then the account service binds
 * that token, tagged with platform "gpcaccount", under the current session's access key. The
 * binding profile the service returns is added to the shared guideline before the caller's
 * listener receives the error and candidate account id. Activity results reach the same login
 * manager through onActivityResult, and setBehavior configures that manager before bind runs.
 */
package com.garbelix.sdk.accountmanagementguideline.bindscene;

import android.app.Activity;
import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.garbelix.sdk.account.GPCSessionManager;
import com.garbelix.sdk.account.bean.GPCThirdPartyAuthorizationProfile;
import com.garbelix.sdk.account.passport.GPCPassportLoginManager;
import com.garbelix.sdk.account.passport.bean.GPCPassportLoginBehavior;
import com.garbelix.sdk.account.passport.bean.GPCPassportTokenResult;
import com.garbelix.sdk.account.passport.listener.GPCPassportLoginManagerRequestTokenListener;
import com.garbelix.sdk.account.service.AccountService;
import com.garbelix.sdk.account.service.BindThirdPartyAccountListener;
import com.garbelix.sdk.accountmanagementguideline.GPCAccountManagementGuideline;
import com.garbelix.sdk.accountmanagementguideline.valueobject.GPCUserBindingProfile;
import com.garbelix.sdk.error.GPCException;
import com.garbelix.sdk.utils.factory.MiscFactory;
import com.garbelix.util.LogUtils;

public class GPCPassportBindingScene {
    private static final String TAG = "GPCPassportBindingScene";

    /**
     * Created per scene; bind, onActivityResult and setBehavior all act on this one instance, so
     * they must be called on the same scene object.
     */
    private GPCPassportLoginManager loginManager;
    private AccountService accountService;
    /**
     * Receives the binding profile of each completed bind, whatever error the service reports.
     */
    private GPCAccountManagementGuideline guideline;


    public GPCPassportBindingScene(GPCAccountManagementGuideline guideline) {
        this.guideline = guideline;
        loginManager = new GPCPassportLoginManager();
        accountService = MiscFactory.getAccountService();
    }

    public void bind(Activity activity, final GPCPassportBindingListener bindingListener) {
        // 19003: passport request code for account binding
        loginManager.login(19003, activity,
            new GPCPassportLoginManagerRequestTokenListener() {
                @Override
                public void onLoginGPCPassportResult(@NonNull GPCException error,
                                                     @Nullable final GPCPassportTokenResult bindTokenResult) {
                    // A failed passport flow ends here: the error is passed through with no
                    // candidate id, and no bind request is made.
                    if (error.isOccurred()) {
                        //登录流程出错
                        if (bindingListener != null) bindingListener.onComplete(error, null);
                    } else {
                        // A successful flow without a token result is reported as error 114101,
                        // with a second 114101 exception as its underlying cause, and stops before
                        // binding.
                        if (bindTokenResult == null) {
                            LogUtils.e(TAG, "数据异常！");
                            GPCException errorHasException = GPCException.exception("114101")
                                .underlyingException(GPCException.exception("114101"));
                            bindingListener.onComplete(errorHasException, null);
                            return;
                        }
                        GPCThirdPartyAuthorizationProfile thirdPartyAuthorizationProfile =
                            new GPCThirdPartyAuthorizationProfile();
                        thirdPartyAuthorizationProfile.setPlatform("gpcaccount");
                        thirdPartyAuthorizationProfile.setToken(bindTokenResult.getToken());
                        // The access key is read when the passport flow returns, so the bind
                        // applies to whichever session is current at that moment.
                        accountService.bindToThirdPartyAccount(
                            GPCSessionManager.sharedInstance().currentSession().getAccesskey(),
                            thirdPartyAuthorizationProfile, new BindThirdPartyAccountListener() {
                                @Override
                                public void onComplete(GPCException e, String candidateAccountId, GPCUserBindingProfile profile) {
                                    // The profile is recorded before the listener runs, so the
                                    // guideline already holds it when the caller is notified.
                                    guideline.addUserBindingProfile(profile);
                                    bindingListener.onComplete(e, candidateAccountId);
                                }
                            });
                    }
                }
            });
    }

    public void onActivityResult(final int requestCode, final int resultCode, final Intent data){
        loginManager.onActivityResult(requestCode,resultCode,data);
    }

    public GPCPassportBindingScene setBehavior(final GPCPassportLoginBehavior behavior){
        loginManager.setBehavior(behavior);
        return this;
    }
    /**
     * candidateAccountId is null whenever the token step fails.
     */
    public interface GPCPassportBindingListener {
        void onComplete(GPCException error, String candidateAccountId);
    }

}
