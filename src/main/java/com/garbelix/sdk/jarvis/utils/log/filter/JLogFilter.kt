package com.garbelix.sdk.jarvis.utils.log.filter

import com.garbelix.sdk.jarvis.utils.log.bean.JLogEntity

/**
 * Decides whether an adapter records an entry.
 */
interface JLogFilter {
    /**
     * True keeps the entry for that adapter; false drops it.
     */
    fun onValid(logEntity: JLogEntity): Boolean
}
