package com.garbelix.sdk.jarvis.utils.log.interceptor

import com.garbelix.sdk.jarvis.utils.log.bean.JLogEntity
import com.garbelix.util.SensitiveUtils

/**
 * Masks access keys (runs of 32 hex digits) in the message.
 */
class JAccessKeyLogInterceptor : JLogInterceptor {
    override fun onIntercept(logEntity: JLogEntity) {
        // A null result becomes "", so msg is never left null.
        logEntity.msg = SensitiveUtils.process(logEntity.msg) ?: ""
    }
}
