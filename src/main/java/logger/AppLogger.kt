package logger

import app.storage.HubLogger

/**
 * The log of the web and store helpers, written to the app's log (HubLogger).
 */
object AppLogger {
    @JvmStatic
    fun logInfo(message: String, vararg args: Any?) {
        // The arguments are passed on as a spread, not as one array.
        HubLogger.logInfo(message, *args)
    }

    @JvmStatic
    fun logThrowable(throwable: Throwable) {
        HubLogger.logThrowable(throwable)
    }
}
