package com.garbelix.sdk.jarvis.utils.log.adapter

import com.garbelix.sdk.jarvis.utils.log.bean.JLogEntity

/**
 * Receives every entry that JLogUtils fans out.
 */
interface JLogAdapter {
    /**
     * Called once for each entry that JLogUtils dispatches.
     */
    fun log(logEntity: JLogEntity)
}
