/*
 * Decides whether the main screen should offer an app update, and keeps the login session checked
 * against the token's expiry. Creating the view model uploads a login log when a user is logged
 * in. fetchAppConfig starts the SDK with the session's game id. Its config callback first checks
 * the token, then reads update versions and texts from the config's raw JSON into UserSession.
 * updateAvailable is set to true when an update or forced update is needed. All account and token
 * state is read from and written to the UserSession singleton.
 */
package com.syvitia.android.hub.main.vm

import android.app.Activity
import androidx.lifecycle.MutableLiveData
import app.error.HubError
import app.hub.UserSession
import app.sdk.SdkManager
import app.session.SessionManager
import app.storage.HubLogger
import app.storage.prefs.UserSessionManager
import com.blankj.utilcode.util.ToastUtils
import com.google.gson.Gson
import com.garbelix.sdk.bean.GPCPrimaryAppConfig
import com.syvitia.android.hub.R
import com.syvitia.android.hub.base.BaseViewModel
import com.syvitia.android.hub.bean.AppUpdateResult
import com.syvitia.android.hub.bean.HubAccountInfo
import com.syvitia.android.hub.ga.base.common.callback.IGGGlobalErrorTransactionCallback
import com.syvitia.android.hub.sdk.OperationsSDKPlugin
import com.syvitia.android.hub.service.AccountAuthService
import com.syvitia.android.hub.service.LoginLogService
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import org.json.JSONObject

@HiltViewModel
class MainViewModel @Inject constructor(
) : BaseViewModel() {

    /**
     * Runs once for each view model instance, so each new MainViewModel sends the login log again
     * if the user is logged in.
     */
    init {
        uploadAppLoginLog()
    }

    /**
     * Starts false. This class only ever posts true to it, using postValue so SDK or network
     * callbacks on other threads can set it.
     */
    val updateAvailable = MutableLiveData(false)

    class UploadLoginLogCallback : IGGGlobalErrorTransactionCallback<Any>() {
        // onError receives both outcomes; error.isFailure is what tells a failed upload from a
        // successful one.
        override fun onError(error: HubError, errorTip: String, response: Any?) {
            super.onError(error, errorTip, response)
            if (error.isFailure) {
                HubLogger.logDebug("upload app login log error," + error.code)
                return
            }
            HubLogger.logDebug("upload app login log successful")
        }
    }

    /**
     * Does nothing for logged-out users; otherwise it sends the current access token and game id.
     */
    fun uploadAppLoginLog() {
        if (!UserSession.getInstance().isLoggedIn) {
            return
        }
        HubLogger.logDebug("start upload app login log")
        LoginLogService().loginLog(UserSession.getInstance().accessToken, UserSession.getInstance().gameId, UploadLoginLogCallback())
    }

    fun fetchAppConfig(activity: Activity?) {
        HubLogger.logDebug("current user id:%s", UserSession.getInstance().userId)
        // The config lambda calls refreshTokenIfNeeded before it looks at the config, so the token
        // is checked even when config is null.
        SdkManager.initialize(activity, UserSession.getInstance().gameId
        ) { config: GPCPrimaryAppConfig? ->
            refreshTokenIfNeeded()
            if (config != null) {
                onAppConfig(config)
            }
        }
        OperationsSDKPlugin.init()
    }

    fun onAppConfig(primaryConfig: GPCPrimaryAppConfig) {
        HubLogger.logDebug("AppConf:%s", Gson().toJson(primaryConfig))
        parseUpdateConfig(primaryConfig)
    }


    /**
     * optJSONObject and the safe calls turn a missing section into null fields rather than an
     * error. Errors thrown while parsing or applying the result fall back to the result already
     * stored in UserSession.
     */
    fun parseUpdateConfig(primaryConfig: GPCPrimaryAppConfig) {
        var result: AppUpdateResult? = null
        try {
            val json = JSONObject(primaryConfig.rawString)
            val launchPanel = json.optJSONObject("LaunchPanel")
            val updateVersion = launchPanel?.optString("updateVersion")
            val forceUpdateVersion = launchPanel?.optString("forceUpdateVersion")
            val urlConfig = json.optJSONObject("Url")
            val latestAppUrl = urlConfig?.optString("storeGoogle")
            val message = json.optJSONObject("Messages")
            val updateMsg = message?.optJSONObject("content")
            val updateTip = updateMsg?.optString("update")
            val forceTip = updateMsg?.optString("forceUpdate")
            result = AppUpdateResult(updateVersion, forceUpdateVersion, updateTip,
                    forceTip, latestAppUrl)
            UserSession.getInstance().applyAppUpdate(result)
            if (result.isNeedForceUpdate() || result.isNeedShowUpdate()) {
                updateAvailable.postValue(true)
            }
        } catch (e: Exception) {
            HubLogger.logThrowable(e)
            result = UserSession.getInstance().appUpdateResult
            // Both branches post the same value, so a stored result that needs either kind of
            // update shows the update state.
            if (result?.isNeedForceUpdate() == true) {
                updateAvailable.postValue(true)
            } else if (result?.isNeedShowUpdate() == true) {
                updateAvailable.postValue(true)
            }
        }
    }

    class AccountInfoCallback : IGGGlobalErrorTransactionCallback<HubAccountInfo>() {
        override fun onError(error: HubError, errorTip: String, response: HubAccountInfo?) {
            super.onError(error, errorTip, response)
            // On failure the session is left unchanged; only a successful response is passed to
            // updateUserInfo.
            if (error.isFailure) {
                return
            }
            UserSession.getInstance().updateUserInfo(response)
        }
    }

    fun fetchAccountInfo() {
        AccountAuthService().communityAuth(UserSession.getInstance().accessToken, AccountInfoCallback())
    }

    /**
     * tokenExpiresAt is compared in seconds. For example, at 1000 s with expiry at 1250 s, 1000 +
     * 300 > 1250, so the session is treated as expired.
     */
    fun refreshTokenIfNeeded() {
        if (UserSession.getInstance().isLoggedIn) {
            val currentTime = System.currentTimeMillis() / 1000
            // 剩余不足5分钟视为过期
            if (currentTime + 5 * 60 > UserSession.getInstance().tokenExpiresAt) {
                HubLogger.logDebug("TokenExpiresAt:%s", UserSession.getInstance().tokenExpiresAt)
                // token过期了
                HubLogger.logDebug("token is Expires")
                ToastUtils.showShort(R.string.invalid_login_status)
                SessionManager.onSessionExpired()
            } else {
                // 更新session的状态
                SessionManager.onSessionValid()
                val refreshTimeMills = UserSessionManager.getInstance().tokenRefreshTime
                val currentMills = System.currentTimeMillis()
                // tokenRefreshTime is compared in milliseconds. With a last refresh at 0 ms,
                // account info is fetched again from 86,400,000 ms onward, that is, once a day.
                if (currentMills >= refreshTimeMills + 24 * 60 * 60 * 1000) {
                    // 需要刷新token
                    HubLogger.logDebug("token need refresh")
                    fetchAccountInfo()
                } else {
                    HubLogger.logDebug("token is fresh")
                }
            }
        }
    }

}
