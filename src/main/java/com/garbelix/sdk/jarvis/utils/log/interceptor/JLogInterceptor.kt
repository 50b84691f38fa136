package com.garbelix.sdk.jarvis.utils.log.interceptor

import com.garbelix.sdk.jarvis.utils.log.bean.JLogEntity

/**
 * Alters an entry (in place) before it is formatted.
 */
interface JLogInterceptor {
    /**
     * Mutates the entry itself, so later steps see the change.
     */
    fun onIntercept(logEntity: JLogEntity)
}
