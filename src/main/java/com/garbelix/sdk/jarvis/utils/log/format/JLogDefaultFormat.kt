/*
 * Builds a full log line with timestamp, anchor, level name and tag ahead of the message and any
 * stack trace.
 */
package com.garbelix.sdk.jarvis.utils.log.format

import com.garbelix.sdk.jarvis.utils.log.bean.JLogEntity
import java.text.SimpleDateFormat
import java.util.Locale

/**
 * Implement of JLogFormat.
 */
class JLogDefaultFormat : JLogFormat {

    override fun toFormatMessage(entity: JLogEntity): String {

        // A new formatter per call means no SimpleDateFormat is shared across threads.
        val format = SimpleDateFormat("yyyy/MM/dd HH:mm:ss.SSS", Locale.US)
        val time = format.format(entity.date)

        var msg = entity.msg

        if (entity.throwable != null) {
            try {
                msg += ":" + getStackTraceString(entity.throwable)
            } catch (ignore: Exception) {
            }
        }

        // For example, an ERROR entity tagged Net yields "time [anchor][CRUCIAL][Net]:message".
        msg = String.format("%s [%s][%s][%s]:%s",
                time,
                entity.anchor,
                entity.logLevel.levelName,
                entity.tag,
                msg)

        return msg
    }
}
