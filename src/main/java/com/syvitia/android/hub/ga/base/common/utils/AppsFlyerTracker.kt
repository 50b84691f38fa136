/*
 * Starts AppsFlyer attribution and records app launches through a single shared instance. init
 * must run first: it keeps the Application and starts the SDK with the dev key. Until then
 * trackAppLaunch does nothing, and after that it logs the launch source and sends an app_launch
 * event.
 */
package com.syvitia.android.hub.ga.base.common.utils

import android.app.Application
import app.storage.HubLogger
import com.appsflyer.AppsFlyerLib

/**
 * Attribution: starts the AppsFlyer SDK with the app's dev key and logs the app's launches.
 */
class AppsFlyerTracker private constructor() {
    companion object {
        private const val DEV_KEY = "APPSFLYER_DEV_KEY_PLACEHOLDER"
        const val EVENT_APP_LAUNCH = "app_launch"

        private val instance = AppsFlyerTracker()

        fun getInstance(): AppsFlyerTracker = instance
    }

    private var application: Application? = null

    /**
     * The Application is kept for later events and the SDK is initialised before it is started.
     */
    fun init(application: Application) {
        this.application = application
        AppsFlyerLib.getInstance().init(DEV_KEY, null, application)
        AppsFlyerLib.getInstance().start(application)
    }

    fun trackAppLaunch(source: String) {
        // A launch tracked before init is dropped without an error.
        val app = application ?: return
        HubLogger.logVerbose("trackAppLaunch:%s", source)
        // The source goes in the event's "source" value.
        AppsFlyerLib.getInstance().logEvent(app, EVENT_APP_LAUNCH, mapOf("source" to source))
    }
}
