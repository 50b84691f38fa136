package app.hub

import android.os.Build
import com.syvitia.android.hub.HubApplication

/**
 * The app's own part of the HTTP user agent: app, version and device.
 */
class AgentInfo {
    val userAgent: String
        get() {
            val app = HubApplication.getAppInstance()
            // Falls back to "0" if the lookup throws or versionName is null, giving for example
            // "Hub-Android/0 (Android 13; model)".
            val version = try {
                app.packageManager.getPackageInfo(app.packageName, 0).versionName
            } catch (e: Exception) {
                null
            }
            return "Hub-Android/${version ?: "0"} (Android ${Build.VERSION.RELEASE}; ${Build.MODEL})"
        }
}
