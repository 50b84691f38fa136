package app.hub

import com.syvitia.android.hub.HubApplication

/**
 * The app's signing credentials and the web pages of its tabs (on the running environment's web
 * host).
 */
object HubConstants {
    private const val APP_KEY = "HUB_APP_KEY_PLACEHOLDER"
    private const val APP_SECRET = "HUB_APP_SECRET_PLACEHOLDER"

    @JvmStatic
    fun getAppKey(): String = APP_KEY

    @JvmStatic
    fun getAppSecret(): String = APP_SECRET

    object WebUrls {
        /**
         * Read on each access, so the URLs below follow the current environment. Host X gives
         * X/home.
         */
        private val webHost: String
            get() = HubApplication.getEnvironment().webHost

        val HOME: String
            get() = "$webHost/home"
        val STRATEGY: String
            get() = "$webHost/strategy"
        val MESSAGE: String
            get() = "$webHost/message"
        val MINE: String
            get() = "$webHost/mine"
    }
}
