/*
 * Signs the user in through Facebook, Google or a passport SDK, turning each provider's token into
 * a JSON payload that submitLogin sends to the account service. The Facebook and Google helpers
 * are created on first request and kept until released; the screen must forward activity results
 * through onActivityResult, and startGoogleLogin or startFacebookLogin do nothing while their
 * helper is null. Progress goes out through loading and outcomes through errorMessage: an empty
 * string means the account was saved, a formatted text means failure, and null is the starting
 * state.
 */
package com.syvitia.android.hub.main.vm

import android.app.Activity
import android.content.Intent
import androidx.lifecycle.MutableLiveData
import app.error.HubError
import app.hub.UserSession
import app.sdk.SdkManager
import app.session.SessionManager
import app.storage.HubLogger
import app.utils.string
import com.syvitia.android.hub.R
import com.syvitia.android.hub.base.BaseViewModel
import com.syvitia.android.hub.bean.HubAccountInfo
import com.syvitia.android.hub.bean.HubLoginType
import com.syvitia.android.hub.ga.base.common.callback.IGGGlobalErrorTransactionCallback
import com.syvitia.android.hub.service.AccountAuthService
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import login.provider.FacebookLogin
import login.provider.GoogleLogin
import login.provider.TokenListener
import org.json.JSONObject

@HiltViewModel
class LoginViewModel @Inject constructor() : BaseViewModel() {

    var googleLoginHelper: GoogleLogin? = null
    var facebookLoginHelper: FacebookLogin? = null

    val errorMessage = MutableLiveData<String?>(null)

    val agreementAccepted = MutableLiveData(false)

    fun loginWithFacebook(activity: Activity) {
        // Only the first call builds the helper; later calls return at once and keep it bound to
        // the first activity.
        if (facebookLoginHelper != null) return

        facebookLoginHelper = FacebookLogin(activity, object : TokenListener {
            override fun onToken(token: String) {
                onFacebookToken(token)
            }
        })
    }

    fun loginWithGoogle(activity: Activity) {
        if (googleLoginHelper != null) return
        googleLoginHelper = GoogleLogin(activity, object : TokenListener {
            override fun onToken(token: String) {
                onGoogleToken(token)
            }
        })
    }

    fun onFacebookToken(token: String) {
        // An empty token stops the flow and clears loading without setting any message.
        if (token.isEmpty()) {
            loading.postValue(false)
            return
        }
        val accountToken = JSONObject()
        accountToken.put("token", token)
        val platform = HubLoginType.FACEBOOK.typeName
        submitLogin(platform, accountToken)
    }

    fun onGoogleToken(token: String) {
        if (token.isEmpty()) {
            loading.postValue(false)
            return
        }
        val accountToken = JSONObject()
        // Unlike the Facebook payload, the Google one also marks the token as an id_token.
        accountToken.put("token_type", "id_token")
        accountToken.put("token", token)
        val platform = HubLoginType.GOOGLE.typeName
        submitLogin(platform, accountToken)
    }

    // passport login
    fun loginWithPassport(activity: Activity) {
        loading.postValue(true)
        SdkManager.passportLogin(activity, object : SdkManager.LoginCallback {
            override fun onFailed(code: String) {
                loading.postValue(false)
                // This code is logged as a cancel and shows no error text.
                if (code == "114103-114103") {
                    HubLogger.logVerbose("login acme passport cancel")
                } else {
                    errorMessage.value =
                        String.format(R.string.operation_failed.string, code)
                }
            }

            // A passport token goes through the same submitLogin path as the other providers.
            override fun onSuccess(token: String) {
                val account = JSONObject()
                account.put("token", token)
                val platform = HubLoginType.PASSPORT.typeName
                submitLogin(platform, account)
            }
        })
    }

    fun submitLogin(type: String, platformToken: JSONObject) {
        // loading is set again here because the Facebook and Google token paths reach this method
        // without setting it first.
        loading.postValue(true)
        val authService = AccountAuthService()
        val gameId = UserSession.instance.gameId
        authService.platformAuth(type,
            platformToken.toString(),
            gameId,
            object : IGGGlobalErrorTransactionCallback<HubAccountInfo>() {
                override fun onError(
                    error: HubError, errorTip: String, info: HubAccountInfo?
                ) {
                    loading.postValue(false)
                    // Both failure and success arrive through onError; isFailure decides which
                    // branch runs.
                    if (error.isFailure) {
                        // Posted: the answer may arrive off the main thread. The message carries
                        // the server error code.
                        errorMessage.postValue(
                            String.format(R.string.operation_failed.string, error.code))
                    } else {
                        SessionManager.saveAccountInfo(info)
                        // The empty string is the success signal that observers of errorMessage
                        // look for.
                        errorMessage.postValue("")
                    }
                }
            })
    }

    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Each result goes to every helper that exists and to SdkManager; helpers that are null
        // are skipped.
        facebookLoginHelper?.onActivityResult(requestCode, resultCode, data)
        googleLoginHelper?.onActivityResult(requestCode, resultCode, data)
        SdkManager.onActivityResult(requestCode, resultCode, data)
    }

    fun releaseGoogleLogin() {
        googleLoginHelper?.onDestroy()
        // Clearing the field lets the next loginWithGoogle call build a fresh helper.
        googleLoginHelper = null
    }

    fun startGoogleLogin() {
        googleLoginHelper?.login()
    }

    fun startFacebookLogin() {
        facebookLoginHelper?.login()
    }
}
