/*
 * Routes device-based guest sign-in through a shared login object. checkCandidate asks whether
 * this device already has a bound account, createAndLogin makes a new device account and signs in,
 * and login signs in as the existing guest. Each call is asynchronous and hands its outcome to a
 * scene-specific listener.
 */
package com.garbelix.sdk.accountmanagementguideline.loginscene;

import com.garbelix.sdk.account.GPCLogin;
import com.garbelix.sdk.account.GPCLoginListener;
import com.garbelix.sdk.account.GPCSession;
import com.garbelix.sdk.error.GPCException;

public class GPCGuestLoginScene {
    private GPCLogin gpcLogin;

    public GPCGuestLoginScene(GPCLogin gpcLogin) {
        this.gpcLogin = gpcLogin;
    }

    public void checkCandidate(final GPCGuestLoginCheckingListener checkingListener) {
        this.gpcLogin.checkDeviceHasBind(new GPCLogin.GPCCheckAccountBindStateListener() {
            @Override
            public void onComplete(final GPCException error, final String candidateUserId, final boolean hasBinding,
                    final boolean isLogin) {
                // A null candidate id is turned into an empty string so listeners never see null
                // here; the isLogin flag from the login object is not passed on.
                checkingListener.onComplete(error, hasBinding, candidateUserId != null ? candidateUserId : "");
            }
        });
    }

    public void createAndLogin(final GPCGuestCreateAndLoginListener createAndLoginListener) {
        this.gpcLogin.createAndLoginWithDevice(new GPCLoginListener() {
            @Override public void onLoginFinished(final GPCException error, final GPCSession session) {
                createAndLoginListener.onComplete(error, session);
            }
        });
    }

    public void login(final GPCGuestLoginListener loginListener) {
        this.gpcLogin.loginAsGuest(new GPCLoginListener() {
            @Override public void onLoginFinished(final GPCException error, final GPCSession session) {
                loginListener.onComplete(error, session);
            }
        });
    }

    public interface GPCGuestLoginListener {
        void onComplete(GPCException error, GPCSession session);
    }

    /**
     * hasLoginCandidate mirrors the device's binding state; an empty account id means no candidate
     * id was returned.
     */
    public interface GPCGuestLoginCheckingListener {
        void onComplete(
                GPCException error,
                boolean hasLoginCandidate,
                String loginCandidateAccountId);
    }

    public interface GPCGuestCreateAndLoginListener {
        void onComplete(GPCException error, GPCSession session);
    }
}
