package com.syvitia.android.hub.ga.base.common.utils

import com.syvitia.android.hub.HubApplication

/**
 * Strings from the app's resources, in the app's current language.
 */
object ResourceUtils {
    @JvmStatic
    fun getString(resId: Int): String = HubApplication.getAppInstance().getString(resId)
}
