package com.garbelix.sdk.jarvis.utils.log.adapter

import android.util.Log
import com.garbelix.sdk.jarvis.utils.log.bean.JLogEntity
import com.garbelix.sdk.jarvis.utils.log.format.JLogFormat

/**
 * Prints every entry to Logcat, with no filter and no interceptors; active until JLogUtils.init.
 */
class JUnconditionalLogcatAdapter(private val logformat: JLogFormat) : JLogAdapter {

    override fun log(logEntity: JLogEntity) {
        // No interceptor runs here, so the message is printed as formatted, unmasked.
        Log.println(logEntity.logcatType, logEntity.tag, logformat.toFormatMessage(logEntity))
    }
}
