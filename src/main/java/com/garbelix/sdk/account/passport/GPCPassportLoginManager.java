/*
 * Launches the sign-in activity for a result and reports its token or an error to one listener.
 * login records the request code and listener that onActivityResult matches against, so results
 * must be forwarded after login. finish clears that state before calling back, so each login is
 * answered at most once.
 */
package com.garbelix.sdk.account.passport;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.text.TextUtils;

import com.garbelix.sdk.account.passport.bean.GPCPassportLoginBehavior;
import com.garbelix.sdk.account.passport.bean.GPCPassportTokenResult;
import com.garbelix.sdk.account.passport.listener.GPCPassportLoginManagerRequestTokenListener;
import com.garbelix.sdk.error.GPCException;
import com.garbelix.util.LogUtils;

/**
 * Opens the passport sign-in page for a result and turns its answer into a passport token. The
 * host activity must forward onActivityResult.
 */
public class GPCPassportLoginManager {
    private static final String TAG = "GPCPassportLoginManager";

    public static final String ACTION_SIGN_IN = "com.garbelix.passport.action.SIGN_IN";
    public static final String EXTRA_BEHAVIOR = "behavior";
    public static final String EXTRA_TOKEN = "passport_token";

    private GPCPassportLoginBehavior behavior = GPCPassportLoginBehavior.AUTO;
    /**
     * -1 marks that no login is pending, so a stale result is dropped.
     */
    private int pendingRequestCode = -1;
    private GPCPassportLoginManagerRequestTokenListener listener;

    public void login(int requestCode, Activity activity, GPCPassportLoginManagerRequestTokenListener listener) {
        this.pendingRequestCode = requestCode;
        this.listener = listener;
        Intent intent = new Intent(ACTION_SIGN_IN);
        // Limits resolution to this app's package; if nothing matches, the catch reports failure
        // through finish.
        intent.setPackage(activity.getPackageName());
        intent.putExtra(EXTRA_BEHAVIOR, behavior.name());
        try {
            activity.startActivityForResult(intent, requestCode);
        } catch (ActivityNotFoundException e) {
            LogUtils.e(TAG, "", e);
            finish(GPCException.exception("114101").underlyingException(GPCException.exception("114101")), null);
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Ignores other request codes and results arriving after finish.
        if (requestCode != pendingRequestCode || listener == null) {
            return;
        }
        if (resultCode != Activity.RESULT_OK) {
            finish(GPCException.exception("114103").underlyingException(GPCException.exception("114103")), null);
            return;
        }
        // A missing intent or an empty token fails with the same code as a failed launch.
        String token = data == null ? null : data.getStringExtra(EXTRA_TOKEN);
        if (TextUtils.isEmpty(token)) {
            finish(GPCException.exception("114101").underlyingException(GPCException.exception("114101")), null);
            return;
        }
        finish(GPCException.noneException(), new GPCPassportTokenResult(token));
    }

    public void setBehavior(GPCPassportLoginBehavior behavior) {
        if (behavior != null) {
            this.behavior = behavior;
        }
    }

    private void finish(GPCException error, GPCPassportTokenResult result) {
        // Clearing the state before the call lets the callback start a new login without its new
        // state being wiped afterward.
        GPCPassportLoginManagerRequestTokenListener l = listener;
        listener = null;
        pendingRequestCode = -1;
        l.onLoginGPCPassportResult(error, result);
    }
}
