package app.session

import android.webkit.CookieManager
import app.hub.UserSession
import app.sdk.SdkManager
import app.storage.HubLogger
import com.google.firebase.messaging.FirebaseMessaging
import com.syvitia.android.hub.bean.HubAccountInfo

/**
 * 会话管理
 */
class SessionManager {
    companion object {
        /**
         * 保存账号信息
         *
         * @param accountInfo 账号信息
         */
        fun saveAccountInfo(accountInfo: HubAccountInfo?) {
            // login ignores null, but refreshToken still runs. It then re-registers push only if
            // an earlier session is still logged in.
            UserSession.getInstance().login(accountInfo)
            // Must run after login so the isLoggedIn check in refreshToken passes and reads the
            // new account's ids.
            refreshToken()
        }

        /**
         * Unregisters push for the current topic and user; session data is kept.
         */
        fun unregisterPush() {
            val userId = UserSession.getInstance().userId
            val gameId = UserSession.getInstance().gameId
            val currentTopic = UserSession.getInstance().fcmToken
            SdkManager.unregisterPush(gameId, currentTopic, userId)
        }

        /**
         * 登出账号
         */
        fun logout() {
            // A bare logout() call resolves to this overload, which passes no callback.
            logout(null)
        }

        /**
         * 登出账号
         */
        fun logout(callback: (() -> Unit)? = null) {
            // Not logged in means nothing to undo, so the callback is never invoked in that case.
            if (!UserSession.getInstance().isLoggedIn) {
                return
            }
            // Unregistering runs before the session is cleared, while userId, gameId and the topic
            // are still readable.
            unregisterPush()
            // The callback is handed to the cookie completion and runs only after the session is
            // logged out.
            clearCookies(callback)
        }

        /**
         * 清除Cookie
         */
        fun clearCookies(callback: (() -> Unit)? = null) {
            val cookieManager = CookieManager.getInstance()
            // Session logout and the callback happen only inside this asynchronous completion, not
            // when clearCookies returns.
            cookieManager.removeAllCookies { onCookiesRemoved(callback, it) }
            // Flush is called right after removal starts, not from the completion.
            cookieManager.flush()
        }

        /**
         * 清除WebView Cookie操作回调
         */
        private fun onCookiesRemoved(
            callback: (() -> Unit)?,
            aBoolean: Boolean
        ) {
            // The session is logged out whether or not cookie removal succeeded.
            if (aBoolean) {
                HubLogger.logVerbose("clearWebViewCookie success")
            } else {
                HubLogger.logVerbose("clearWebViewCookie error")
            }
            //登出账号
            UserSession.getInstance().logout()
            //回调
            callback?.invoke()
        }

        /**
         * 同步账号信息
         *
         * @param gameId 游戏Id
         * @param userId 用户Id
         * @param currentTopic 当前消息频道
         */
        private fun syncAccount(gameId: String, userId: String, currentTopic: String) {
            // Stores the token first so later refreshes take the direct register branch.
            UserSession.getInstance().updateFcmToken(currentTopic)
            SdkManager.registerPush(gameId, currentTopic, userId)
        }

        /**
         * 刷新Token
         */
        fun refreshToken() {
            if (!UserSession.getInstance().isLoggedIn) {
                return
            }
            val userId = UserSession.getInstance().userId
            val gameId = UserSession.getInstance().gameId
            val currentTopic = UserSession.getInstance().fcmToken
            // With no stored topic, a token is fetched and stored before registering; if the fetch
            // fails, nothing is registered.
            if (currentTopic.isNullOrEmpty()) {
                FirebaseMessaging.getInstance().token.addOnSuccessListener {
                    // Uses the ids read above, as they were when the token fetch began.
                    syncAccount(gameId, userId, it)
                }
            } else {
                SdkManager.registerPush(gameId, currentTopic, userId)
            }
        }

        /**
         * Logout from the settings screen: push unregistered, cookies cleared, session logged out.
         */
        fun logoutFromSettings() {
            logout()
        }

        /**
         * Clears the web cookies and logs the session out (after a language change).
         */
        fun clearSession() {
            // Runs whether or not anyone is logged in. Unlike logout(), it skips the login check
            // and push unregistering, yet still logs the session out in the completion.
            clearCookies(null)
        }

        /**
         * The token has expired: the user is logged out.
         */
        fun onSessionExpired() {
            // Goes through the logged-in check, so an already logged-out session gets no further
            // action.
            logout()
        }

        /**
         * The token is still valid: the push registration is refreshed for the current account.
         */
        fun onSessionValid() {
            refreshToken()
        }
    }
}
