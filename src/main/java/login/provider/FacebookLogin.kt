/*
 * Runs a Facebook login through LoginManager and reports the outcome as one string to a
 * TokenListener. init creates a CallbackManager, login registers the result callback and starts
 * the login, and the host activity must forward onActivityResult so the callback fires. Success
 * passes the access token and then logs out of Facebook. Cancel and error pass an empty string.
 * onDestroy drops the activity and the manager.
 */
package login.provider

import android.app.Activity
import android.content.Intent
import app.storage.HubLogger
import app.utils.string
import com.blankj.utilcode.util.ToastUtils
import com.facebook.CallbackManager
import com.facebook.FacebookCallback
import com.facebook.FacebookException
import com.facebook.login.LoginManager
import com.facebook.login.LoginResult
import com.syvitia.android.hub.R

class FacebookLogin(var activity: Activity?, val clientListener: TokenListener) :
    LoginProvider {
    /**
     * Created in init. login and onActivityResult both depend on it being the same instance.
     */
    var callbackManager: CallbackManager? = null

    init {
        init()
    }

    companion object {
        const val ERROR_CODE = 9002
    }

    override fun login() {
        // A new callback is registered on the shared LoginManager at every login call.
        LoginManager.getInstance().registerCallback(callbackManager, object :
            FacebookCallback<LoginResult> {
            override fun onSuccess(result: LoginResult) {
                HubLogger.logVerbose("facebook login success")
                clientListener.onToken(result.accessToken.token)
                // The Facebook session is cleared right after the token is handed over, so each
                // login starts fresh.
                logout()
            }

            override fun onCancel() {
                HubLogger.logVerbose("facebook login cancel")
                // An empty token is how listeners tell cancel and error apart from success.
                clientListener.onToken("")
            }

            override fun onError(error: FacebookException) {
                HubLogger.logVerbose("facebook login error:%s", error.message)
                // The branch is chosen by text found in the exception message, not by a typed
                // code.
                if (error.message?.contains("190") == true) {
                    ToastUtils.showShort(R.string.facebook_session_expired)
                } else if (error.message?.contains("1675030") == true) {
                    ToastUtils.showLong("请使用测试账号登录!")
                } else {
                    ToastUtils.showLong(
                        String.format(
                            R.string.operation_failed.string,
                            ERROR_CODE
                        )
                    )
                }
                clientListener.onToken("")
            }
        })
        // Without an activity, the callback is registered but no login starts, so the listener is
        // never called.
        if (null != activity)
            LoginManager.getInstance()
                .logInWithReadPermissions(activity!!, listOf("public_profile"))
    }

    override fun onDestroy() {
        callbackManager = null
        activity = null
    }

    override fun logout() {
        LoginManager.getInstance().logOut()
    }

    /**
     * Must be called from the host activity's onActivityResult, or no callback above runs.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        callbackManager?.onActivityResult(requestCode, resultCode, data)
    }

    override fun init() {
        callbackManager = CallbackManager.Factory.create()
    }

}
