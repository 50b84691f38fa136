package com.syvitia.android.hub.ga.base.common.utils

import app.storage.HubLogger

/**
 * The log of these utilities, written to the app's log (HubLogger).
 */
object AppLogHolder {
    object AppLogger {
        fun logVerbose(message: String) {
            HubLogger.logVerbose(message)
        }

        fun logThrowable(throwable: Throwable) {
            HubLogger.logThrowable(throwable)
        }

        fun logThrowableWithTag(message: String, throwable: Throwable) {
            // message is a format with one %s, filled with the throwable's message; a null message
            // prints as "null".
            HubLogger.logThrowableMessage(throwable, String.format(message, throwable.message))
        }
    }
}
