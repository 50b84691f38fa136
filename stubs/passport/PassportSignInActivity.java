/*
 * Stand-in for the passport sign-in page (an outside sign-in service): answers the
 * "com.garbelix.passport.action.SIGN_IN" request at once with a token for the account a test signed in
 * (standin.PassportPage), or as cancelled when nobody did.
 */
package passport;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import standin.PassportPage;

public class PassportSignInActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String token = null;
        try {
            token = PassportPage.issueToken();
        } catch (Exception ignored) {
        }
        if (token == null) {
            setResult(RESULT_CANCELED);
        } else {
            setResult(RESULT_OK, new Intent().putExtra("passport_token", token));
        }
        finish();
    }
}
