/*
 * Gives one id for this app install. On first read it creates a random UUID and stores it in
 * private preferences, and later reads return the stored value. One lazily created instance serves
 * all callers.
 */
package com.syvitia.android.hub.ga.base.common.utils

import android.content.Context
import com.syvitia.android.hub.HubApplication
import java.util.UUID

/**
 * The id of this app install (UIID): made once and kept in the app's preferences.
 */
class DeviceIdentifier private constructor() {
    companion object {
        private const val PREFS = "hub_device_identifier"
        private const val KEY_UIID = "uiid"

        @JvmStatic
        val instance: DeviceIdentifier by lazy { DeviceIdentifier() }
    }

    val uiid: String?
        @Synchronized get() {
            val prefs = HubApplication.getAppInstance().getSharedPreferences(PREFS, Context.MODE_PRIVATE)
            var value = prefs.getString(KEY_UIID, null)
            // A missing or empty stored value is replaced.
            if (value.isNullOrEmpty()) {
                value = UUID.randomUUID().toString()
                // apply writes to disk in the background, but the new value is visible to later
                // reads in this process at once.
                prefs.edit().putString(KEY_UIID, value).apply()
            }
            return value
        }
}
