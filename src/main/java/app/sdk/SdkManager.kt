package app.sdk

import android.app.Activity
import android.content.Intent
import android.os.Handler
import android.os.Looper
import com.garbelix.operations.migrate.bean.EasternStandardTime
import com.garbelix.sdk.GPCConfigurationProvider
import com.garbelix.sdk.GPCIdsManager
import com.garbelix.sdk.GPCSDK
import com.garbelix.sdk.Kungfu
import com.garbelix.sdk.account.passport.GPCPassportLoginManager
import com.garbelix.sdk.bean.GPCPrimaryAppConfig
import com.garbelix.sdk.bean.GPCPrimaryAppConfigBackup
import com.garbelix.sdk.push.GPCPushType
import com.garbelix.sdk.utils.factory.MiscFactory
import com.garbelix.sdk.utils.modules.ModulesManager
import com.garbelix.util.LogUtils

/**
 * The hub's way into the platform SDK: initialize (primary config back), passport sign-in for a
 * token, activity results, and push registration of the signed-in user.
 */
object SdkManager {

    private const val TAG = "SdkManager"

    /** Name of the hub's primary app config on the config CDN. */
    const val PRIMARY_CONFIG_NAME = "hub"

    /** Request code of the passport sign-in page. */
    const val PASSPORT_LOGIN_REQUEST_CODE = 19002

    /**
     * Every callback is posted here, so it runs on the main thread whichever thread the SDK
     * answers from.
     */
    private val mainHandler = Handler(Looper.getMainLooper())
    /**
     * Held only while a sign-in is open, so onActivityResult can forward results to it. It is
     * cleared when the result arrives.
     */
    private var passportLoginManager: GPCPassportLoginManager? = null

    interface LoginCallback {
        fun onSuccess(token: String)
        fun onFailed(code: String)
    }

    /**
     * Initializes the SDK for the game (again, from scratch, when the game id changed) and hands
     * back the primary config on the main thread: the loaded one, else the local backup, else
     * null.
     */
    @JvmStatic
    fun initialize(activity: Activity?, gameId: String, callback: (GPCPrimaryAppConfig?) -> Unit) {
        if (activity == null) {
            LogUtils.e(TAG, "initialize: no activity")
            // The null result is posted like the others, so it also arrives through the main
            // looper.
            mainHandler.post { callback(null) }
            return
        }
        var kungfu = GPCSDK.kungfu()
        // Resets only when the SDK is already set up for a different, non-null game. A first init,
        // or the same game, reuses the current instance.
        if (ModulesManager.isInited() && kungfu.gameId != null && kungfu.gameId != gameId) {
            GPCSDK.reset(gameId)
            // Reset replaces the instance, so it is fetched again before configuring.
            kungfu = GPCSDK.kungfu()
        }
        kungfu.setConfigurationProvider(
            GPCConfigurationProvider(activity.application, activity, gameId, null))
        kungfu.initialize(PRIMARY_CONFIG_NAME, object : Kungfu.GPCSDKInitFinishedListener {
            override fun onInitialized(primaryAppConfig: GPCPrimaryAppConfig?, serverTime: EasternStandardTime) {
                LogUtils.i(TAG, "initialized, server time:$serverTime")
                mainHandler.post { callback(primaryAppConfig) }
            }

            override fun onFailback(appConfigBackup: GPCPrimaryAppConfigBackup?, time: EasternStandardTime) {
                LogUtils.w(TAG, "primary config from backup:" + (appConfigBackup != null))
                // A null backup gives the callback null.
                mainHandler.post { callback(appConfigBackup?.appConf) }
            }
        })
    }

    /**
     * Opens the passport sign-in page; the token (or the readable error code, "114103-114103"
     * when the user backs out) comes back through onActivityResult.
     */
    @JvmStatic
    fun passportLogin(activity: Activity, callback: LoginCallback) {
        val manager = GPCPassportLoginManager()
        // A new sign-in replaces any earlier manager, so only the latest one receives results.
        passportLoginManager = manager
        manager.login(PASSPORT_LOGIN_REQUEST_CODE, activity) { error, tokenResult ->
            passportLoginManager = null
            val token = tokenResult?.token
            // A missing or empty token counts as a failure even when no error occurred, and the
            // error's code is passed on as is.
            if (error.isOccurred || token.isNullOrEmpty()) {
                callback.onFailed(error.readableUniqueCode)
            } else {
                callback.onSuccess(token)
            }
        }
    }

    @JvmStatic
    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Every result goes to the open sign-in first and then to the SDK. Neither step is
        // skipped.
        passportLoginManager?.onActivityResult(requestCode, resultCode, data)
        GPCSDK.kungfu().onActivityResult(requestCode, resultCode, data)
    }

    /**
     * Registers this device's push token (the FCM token the hub keeps as its topic) for the user.
     */
    @JvmStatic
    fun registerPush(gameId: String, topic: String?, userId: String) {
        val context = ModulesManager.getContext()
        // Push calls need the SDK's context, so before initialize they only log and return.
        if (context == null || topic.isNullOrEmpty()) {
            LogUtils.w(TAG, "registerPush skipped: SDK not initialized or no token")
            return
        }
        MiscFactory.getMobileDeviceService(context)
            .registerDevice(GPCPushType.FCM.toString(), topic, GPCIdsManager.sharedInstance().adid, userId, gameId)
    }

    @JvmStatic
    fun unregisterPush(gameId: String, topic: String?, userId: String) {
        val context = ModulesManager.getContext()
        if (context == null || topic.isNullOrEmpty()) {
            LogUtils.w(TAG, "unregisterPush skipped: SDK not initialized or no token")
            return
        }
        LogUtils.i(TAG, "unregisterPush game:$gameId user:$userId")
        MiscFactory.getMobileDeviceService(context).unregister(topic)
    }
}
