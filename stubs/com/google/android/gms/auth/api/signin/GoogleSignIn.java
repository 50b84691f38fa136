/*
 * Stand-in for Google Sign-In's GoogleSignIn (sign-in service, not served by the registry). No account
 * is signed in here: the account comes only from the chooser's result intent (a test's own call stands
 * for the user), as the extra EXTRA_ID_TOKEN; a result without one fails.
 */
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public final class GoogleSignIn {
    public static final String EXTRA_ID_TOKEN = "id_token";

    private GoogleSignIn() {
    }

    public static GoogleSignInClient getClient(Activity activity, GoogleSignInOptions options) {
        return new GoogleSignInClient(activity, options);
    }

    public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
        String idToken = data == null ? null : data.getStringExtra(EXTRA_ID_TOKEN);
        if (idToken == null || idToken.isEmpty()) {
            // A plain Exception here; Google Sign-In fails with an ApiException.
            return Tasks.forException(new Exception("12500: sign-in returned no account"));
        }
        return Tasks.forResult(new GoogleSignInAccount(idToken));
    }
}
