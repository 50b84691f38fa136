package com.syvitia.android.hub.ga.base.common.utils

import android.view.View

/**
 * click listener that forwards clicks unless they are throttled
 * @param originOnClickListener on click listener
 */
class ThrottledClickListener(val originOnClickListener: View.OnClickListener) : View.OnClickListener {
    /**
     * One timer per listener, so separate buttons are throttled independently.
     */
    private val throttleTimer: ThrottleTimer = ThrottleTimer()
    /**
     * v can be null and is handed on exactly as received; the throttle check does not look at
     * which view was clicked.
     */
    override fun onClick(v: View?) {
        // Clicks while throttled are dropped, not queued.
        if (!throttleTimer.isThrottled()) {
            originOnClickListener.onClick(v)
        }
    }
}
