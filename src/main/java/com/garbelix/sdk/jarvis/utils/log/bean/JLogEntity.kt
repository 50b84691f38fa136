/*
 * Carries one log record from caller to formatters: tag, message, Logcat priority and throwable,
 * plus creation time, creating thread's name and a level derived from the priority.
 */
package com.garbelix.sdk.jarvis.utils.log.bean

import android.text.TextUtils
import com.garbelix.sdk.jarvis.utils.JLogUtils
import java.util.Date

/**
 * Log context class.
 */
data class JLogEntity(var tag: String = "",
                      var msg: String = "",
                      val logcatType: Int,
                      val throwable: Throwable? = null) {

    val anchor: String = JLogUtils.ANCHOR
    var date: Date = Date()
    var traceInfo: String = ""
    var packageName: String = ""
    var threadName: String = ""
    var logLevel: JLogLevel = JLogLevel.BASIC

    init {
        try {
            // An empty tag becomes DEFAULT, so formatters get a non-empty tag at creation.
            if (TextUtils.isEmpty(tag)) tag = "DEFAULT"
            packageName = ""
            traceInfo = ""
            threadName = Thread.currentThread().name
            logLevel = JLogLevel.createFromLogType(logcatType)
        } catch (ignore: Exception) {
        }
    }

    public fun clone(): JLogEntity {
        // The constructor reruns init, so the copy's date and thread name are then overwritten
        // with this entity's values.
        var copy = JLogEntity(tag, msg, logcatType, throwable)
        copy.date = date
        copy.traceInfo = traceInfo
        copy.threadName = threadName
        copy.logLevel = logLevel
        return copy
    }
}
