package com.syvitia.android.hub.push

import app.hub.UserSession
import app.storage.HubLogger
import com.google.firebase.messaging.RemoteMessage
import com.google.gson.Gson
import com.garbelix.operations.OperationsSDK
import com.garbelix.operations.OperationsSDKNotificationConfig
import com.garbelix.sdk.push.GPCFCMMessagingService
import com.garbelix.sdk.push.GPCPushMessageHandler
import com.syvitia.android.hub.R

class HubFirebaseMessageService : GPCFCMMessagingService() {
    /**
     * Called when message is received.
     *
     * @param remoteMessage Object representing the message received from Firebase Cloud Messaging.
     */
    override fun onMessageReceived(remoteMessage: RemoteMessage) {
        // The base service handles the message first; the Operations SDK then builds its own
        // notification from the same data map.
        super.onMessageReceived(remoteMessage)
        val notificationData = remoteMessage.data
        HubLogger.logDebug("onMessageReceived:" + Gson().toJson(notificationData))
        //GpcPush
        val config = OperationsSDKNotificationConfig().apply {
            smallIcon = R.drawable.hub_ic_notification_logo
            largeIcon = R.mipmap.ic_launcher
        }
        // This is forced on for every message, matching the handler below, which also always
        // reports notifications as enabled.
        OperationsSDK.sharedInstance().setNotificationsEnabledInGame(true)
        OperationsSDK.sharedInstance().didReceiveRemoteNotifications(application, notificationData, config)
    }

    /**
     * Called if InstanceID token is updated; the new token is stored in the user session.
     */
    override fun onNewToken(s: String) {
        super.onNewToken(s)
        // The new token is written to the session through updateFcmToken.
        UserSession.getInstance().updateFcmToken(s)
    }

    override fun getGPCPushMessageHandler(): GPCPushMessageHandler? {
        // The launcher icon is passed to the handler, while notificationIcon overrides it with the
        // notification logo.
        return object : GPCPushMessageHandler(applicationContext, R.mipmap.ic_launcher) {
            override fun areNotificationsEnabledInGame(): Boolean {
                // 控制push通知开关
                return true
            }

            override fun notificationIcon(): Int {
                return R.drawable.hub_ic_notification_logo
            }

            override fun notificationTitle(): String {
                // The title is always the app name, whatever the message contains.
                return this@HubFirebaseMessageService.applicationContext.getString(R.string.app_name)
            }
        }
    }
}
