/*
 * Formats only the Logcat message body: anchor, thread name and message, since Logcat receives the
 * tag separately.
 */
package com.garbelix.sdk.jarvis.utils.log.format

import com.garbelix.sdk.jarvis.utils.log.bean.JLogEntity

class JLogcatFormat : JLogFormat {

    override fun toFormatMessage(entity: JLogEntity): String {

        var message = entity.msg

        // If building the stack trace text throws, the plain message is still returned.
        if (entity.throwable != null) {
            try {
                message += ":" + getStackTraceString(entity.throwable)
            } catch (ignore: Exception) {
            }
        }

        return String.format("[%s][%s]:%s",
                entity.anchor,
                entity.threadName,
                message)
    }

}
