/*
 * Rate limiter: isThrottled rejects calls within interval milliseconds of the last accepted call.
 */
package com.syvitia.android.hub.ga.base.common.utils

open class ThrottleTimer(
    var interval: Long = DEFAULT_INTERVAL
) {
    private var lastTime = 0L

    fun isThrottled(): Boolean {
        if (System.currentTimeMillis() - lastTime < interval) {
            return true
        }
        // Only accepted calls reset the window, so repeated rejected calls never extend it.
        lastTime = System.currentTimeMillis()
        return false
    }

    companion object {
        const val DEFAULT_INTERVAL = 1000L
    }

}
