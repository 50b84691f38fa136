/*
 * Gates verbose, debug and info lines on a process-wide flag that starts false; only enableLogging
 * sets it, and nothing clears it. The throwable methods log at warning level whatever the flag
 * says.
 */
package app.storage;

import android.content.Context;
import android.util.Log;

import java.util.Locale;

/**
 * The app's log. Verbose, debug and info lines are written once logging is enabled (the app does so
 * when the "Hub" log tag is switched on for the device); throwables are always written.
 */
public class HubLogger {
    public static final String TAG = "Hub";

    /**
     * volatile so that a flag set on one thread is seen by loggers on other threads.
     */
    private static volatile boolean enabled = false;

    /**
     * The context is ignored; the answer depends only on the device's logging level for the "Hub"
     * tag.
     */
    public static boolean isLogcatTagEnabled(Context context) {
        return Log.isLoggable(TAG, Log.VERBOSE);
    }

    public static void enableLogging() {
        enabled = true;
    }

    public static boolean isEnabled() {
        return enabled;
    }

    /**
     * Never throws: a null message gives "null", and no arguments return the message untouched, so
     * a literal % survives. A format error, such as "%d" with a string argument, falls back to the
     * raw message.
     */
    private static String format(String message, Object... args) {
        if (message == null) {
            return "null";
        }
        if (args == null || args.length == 0) {
            return message;
        }
        try {
            return String.format(Locale.US, message, args);
        } catch (RuntimeException e) {
            return message;
        }
    }

    public static void logVerbose(String message, Object... args) {
        if (enabled) {
            Log.v(TAG, format(message, args));
        }
    }

    public static void logDebug(String message, Object... args) {
        if (enabled) {
            Log.d(TAG, format(message, args));
        }
    }

    public static void logInfo(String message, Object... args) {
        if (enabled) {
            Log.i(TAG, format(message, args));
        }
    }

    public static void infoWithTag(String tag, String message, Object... args) {
        if (enabled) {
            Log.i(tag, format(message, args));
        }
    }

    public static void logThrowable(Throwable throwable) {
        Log.w(TAG, throwable);
    }

    public static void logException(Throwable throwable) {
        Log.w(TAG, throwable);
    }

    public static void logThrowableMessage(Throwable throwable, String message) {
        Log.w(TAG, message, throwable);
    }
}
