/*
 * Wraps android.util.Log so every tag gets the "OPS_" prefix, turning "Upload" into "OPS_Upload".
 * String.valueOf makes a null message print as "null" rather than fail. The debug flag is one
 * static field shared by all callers.
 */
package com.garbelix.operations.utils;

import android.util.Log;

/**
 * Logger of the operations SDK. Debug and info lines are written only in debug mode, which the host
 * turns on with setDebugModel; warnings and errors are always written.
 */
public class LogUtils {
    private static final String PREFIX = "OPS_";
    private static boolean sDebugModel = false;

    public static void setDebugModel(boolean debugModel) {
        sDebugModel = debugModel;
    }

    public static boolean isDebugModel() {
        return sDebugModel;
    }

    public static void d(String tag, String msg) {
        // The flag is read on each call, so switching debug mode applies to the very next d or i
        // line.
        if (sDebugModel) {
            Log.d(PREFIX + tag, String.valueOf(msg));
        }
    }

    public static void d(String tag, String msg, Throwable tr) {
        if (sDebugModel) {
            Log.d(PREFIX + tag, String.valueOf(msg), tr);
        }
    }

    public static void i(String tag, String msg, Throwable tr) {
        if (sDebugModel) {
            Log.i(PREFIX + tag, String.valueOf(msg), tr);
        }
    }

    public static void i(String tag, String msg) {
        if (sDebugModel) {
            Log.i(PREFIX + tag, String.valueOf(msg));
        }
    }

    /**
     * Warnings and errors ignore the debug flag.
     */
    public static void w(String tag, String msg) {
        Log.w(PREFIX + tag, String.valueOf(msg));
    }

    public static void w(String tag, String msg, Throwable tr) {
        Log.w(PREFIX + tag, String.valueOf(msg), tr);
    }

    public static void e(String tag, String msg) {
        Log.e(PREFIX + tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg, Throwable tr) {
        Log.e(PREFIX + tag, String.valueOf(msg), tr);
    }
}
