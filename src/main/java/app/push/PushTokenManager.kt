/*
 * Asks Firebase Messaging for the current registration token asynchronously. On success the token
 * is stored through UserSession.updateFcmToken, and on failure the exception goes to HubLogger.
 * The caller gets nothing back and learns the outcome only through those side effects.
 */
package app.push

import app.hub.UserSession
import app.storage.HubLogger
import com.google.firebase.messaging.FirebaseMessaging

/**
 * 推送Token管理器
 */
class PushTokenManager {
    companion object {
        /**
         * 获取推送Token
         *
         */
        fun fetchToken() {
            FirebaseMessaging.getInstance().token.addOnSuccessListener {
                onTokenReceived(it)
            }.addOnFailureListener {
                onTokenFailed(it)
            }
        }

        /**
         * 获取推送Token成功
         *
         */
        private fun onTokenReceived(token: String) {
            UserSession.getInstance().updateFcmToken(token)
        }

        /**
         * 获取推送Token失败
         *
         * @param exception 错误信息
         */
        private fun onTokenFailed(exception: Exception) {
            HubLogger.logThrowable(exception)
        }
    }
}
