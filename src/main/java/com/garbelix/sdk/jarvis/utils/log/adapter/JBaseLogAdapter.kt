/*
 * Base for log adapters. log() first asks the optional filter, which lets everything through when
 * it is null, and then hands accepted entries to the subclass's logAfterFilter. Subclasses build
 * text through getLogMessage, which runs every interceptor over the entity before formatting it.
 */
package com.garbelix.sdk.jarvis.utils.log.adapter

import com.garbelix.sdk.jarvis.utils.log.bean.JLogEntity
import com.garbelix.sdk.jarvis.utils.log.filter.JLogFilter
import com.garbelix.sdk.jarvis.utils.log.format.JLogDefaultFormat
import com.garbelix.sdk.jarvis.utils.log.format.JLogFormat
import com.garbelix.sdk.jarvis.utils.log.interceptor.JAccessKeyLogInterceptor
import com.garbelix.sdk.jarvis.utils.log.interceptor.JJWTLogInterceptor
import com.garbelix.sdk.jarvis.utils.log.interceptor.JLogInterceptor

/**
 * 日志处理实现
 */
abstract class JBaseLogAdapter(
    val logformat: JLogFormat = JLogDefaultFormat(),
    var filter: JLogFilter? = null
) : JLogAdapter {
    /**
     * Starts with the access-key and JWT interceptors. The list is mutable, so more can be added,
     * and they run in list order.
     */
    val interceptors: MutableList<JLogInterceptor> =
        mutableListOf<JLogInterceptor>().apply {
            add(JAccessKeyLogInterceptor())
            add(JJWTLogInterceptor())
        }

    fun getLogMessage(logEntity: JLogEntity): String {
        for (interceptor: JLogInterceptor in interceptors) {
            // Any return value is ignored, so only changes an interceptor makes to the entity
            // reach the formatter.
            interceptor.onIntercept(logEntity)
        }
        return logformat.toFormatMessage(logEntity)
    }

    override fun log(logEntity: JLogEntity) {
        if (!isRecord(logEntity)) return
        logAfterFilter(logEntity)
    }

    fun isRecord(logEntity: JLogEntity): Boolean {
        return filter?.onValid(logEntity) ?: true
    }

    abstract fun logAfterFilter(logEntity: JLogEntity)
}
