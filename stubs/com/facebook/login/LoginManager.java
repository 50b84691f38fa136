/*
 * Stand-in for the Facebook Android SDK's LoginManager (sign-in service, not served by the registry).
 * logInWithReadPermissions starts the sign-in screen for a result under the SDK's login request code;
 * no account is signed in here: only the result delivered back to the activity (a test's own call
 * stands for the user) carries one, as the extra EXTRA_ACCESS_TOKEN. RESULT_OK with a token is a
 * success, RESULT_OK without one an error, any other result a cancel.
 */
package com.facebook.login;

import android.app.Activity;
import android.content.Intent;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;

import java.util.ArrayList;
import java.util.Collection;

public class LoginManager {
    public static final int LOGIN_REQUEST_CODE = 64206;
    public static final String ACTION_LOGIN = "com.facebook.login.LOGIN";
    public static final String EXTRA_PERMISSIONS = "permissions";
    public static final String EXTRA_ACCESS_TOKEN = "access_token";

    private static final LoginManager INSTANCE = new LoginManager();

    private AccessToken currentAccessToken;

    public static LoginManager getInstance() {
        return INSTANCE;
    }

    public void registerCallback(CallbackManager callbackManager, final FacebookCallback<LoginResult> callback) {
        // Only a null manager is refused here; the Facebook SDK also throws for any manager not
        // made by CallbackManager.Factory.
        if (callbackManager == null) {
            throw new FacebookException("Unexpected CallbackManager, please use the provided Factory.");
        }
        callbackManager.registerCallback(LOGIN_REQUEST_CODE, (resultCode, data) -> {
            if (resultCode != Activity.RESULT_OK) {
                callback.onCancel();
                return true;
            }
            String token = data == null ? null : data.getStringExtra(EXTRA_ACCESS_TOKEN);
            if (token == null || token.isEmpty()) {
                callback.onError(new FacebookException("Login attempt failed."));
                return true;
            }
            currentAccessToken = new AccessToken(token);
            callback.onSuccess(new LoginResult(currentAccessToken));
            return true;
        });
    }

    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        Intent intent = new Intent(ACTION_LOGIN);
        intent.putStringArrayListExtra(EXTRA_PERMISSIONS, new ArrayList<>(permissions));
        activity.startActivityForResult(intent, LOGIN_REQUEST_CODE);
    }

    public void logOut() {
        currentAccessToken = null;
    }
}
