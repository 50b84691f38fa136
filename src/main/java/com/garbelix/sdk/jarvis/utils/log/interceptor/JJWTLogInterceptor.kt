package com.garbelix.sdk.jarvis.utils.log.interceptor

import com.garbelix.sdk.jarvis.utils.log.bean.JLogEntity
import com.garbelix.util.SensitiveUtils

/**
 * Masks the signature part of JWTs in the message.
 */
class JJWTLogInterceptor : JLogInterceptor {
    override fun onIntercept(logEntity: JLogEntity) {
        // A null result becomes "", so msg is never left null.
        logEntity.msg = SensitiveUtils.processJWT(logEntity.msg) ?: ""
    }
}
