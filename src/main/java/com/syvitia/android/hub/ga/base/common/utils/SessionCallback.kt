package com.syvitia.android.hub.ga.base.common.utils

/**
 * The outcome of validatePassword: empty (onAppStart), not 8 to 16 letters and digits (onAppStop),
 * confirmation differs (onSessionStart), valid (onSessionEnd).
 */
interface SessionCallback {
    fun onAppStart()
    fun onAppStop()
    fun onSessionStart()
    fun onSessionEnd()
}
