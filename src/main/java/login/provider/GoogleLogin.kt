/*
 * Performs Google sign-in and reports an ID token, or an empty string on failure, to a
 * TokenListener. init builds the sign-in client on the activity's UI thread. login launches the
 * sign-in intent with REQUEST_SIGN_IN, and onActivityResult reads the returned account task. On
 * success it passes the token and then signs out of the client. onDestroy releases the client and
 * the activity.
 */
package login.provider

import android.app.Activity
import android.content.Intent
import app.storage.HubLogger
import app.utils.string
import com.blankj.utilcode.util.ToastUtils
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInClient
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import com.syvitia.android.hub.R

class GoogleLogin(var activity: Activity?, val clientListener: TokenListener) :
    LoginProvider {
    var client: GoogleSignInClient? = null

    init {
        init()
    }

    companion object {
        /**
         * Used both to start the sign-in activity and to filter results in onActivityResult.
         * Results with any other request code are ignored.
         */
        const val REQUEST_SIGN_IN = 10001
        const val ERROR_CODE = 9001
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        val that = this
        if (requestCode == REQUEST_SIGN_IN && resultCode == Activity.RESULT_OK) {
            try {
                val task = GoogleSignIn.getSignedInAccountFromIntent(data)
                task.addOnSuccessListener {
                    HubLogger.logVerbose("handleLoginResult onSuccess")
                    // If idToken is null, toString() passes the text "null" rather than an empty
                    // string.
                    that.clientListener.onToken(it.idToken.toString())
                    // Signs out right after handing over the token, so the next login prompts
                    // again.
                    logout()
                }
                task.addOnCanceledListener {
                    HubLogger.logVerbose("handleLoginResult onCancel")
                    that.clientListener.onToken("")
                }
                task.addOnFailureListener {
                    HubLogger.logVerbose("handleLoginResult onFailure:%s", it.message)
                    ToastUtils.showLong(
                        String.format(
                            R.string.operation_failed.string,
                            ERROR_CODE
                        )
                    )
                    that.clientListener.onToken("")
                }
            } catch (e: Exception) {
                HubLogger.logThrowable(e)
            }
        } else if (requestCode == REQUEST_SIGN_IN && resultCode != Activity.RESULT_OK) {
            clientListener.onToken("")
        }
    }

    override fun init() {
        val options =
            GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN).requestIdToken(
                "YOUR_WEB_CLIENT_ID.apps.googleusercontent.com"
            ).requestEmail().build()
        // The client is assigned asynchronously on the UI thread. With no activity it stays null.
        activity?.runOnUiThread {
            client = GoogleSignIn.getClient(activity!!, options)
        }
    }

    override fun login() {
        // A null client yields a null intent, so login cannot start before init's posted work has
        // run.
        val singInIntent = client?.signInIntent
        activity?.startActivityForResult(singInIntent, REQUEST_SIGN_IN)
    }

    override fun onDestroy() {
        client = null
        activity = null
    }

    override fun logout() {
        client?.signOut()
    }
}
