/*
 * Static logging front end that forwards every call to one pluggable LogAdapter installed with
 * setsAdapter. Until an adapter is set, or after it is set to null, all calls are dropped. The
 * adapter lives in a static field, so one adapter serves the whole process.
 */
package com.garbelix.operations.migrate.utils;

public class Log {
    private static LogAdapter sAdapter = null;

    public static void d(String msg) {
        // Logs with an empty tag.
        d("", msg);
    }

    public static void e(String tag, String msg) {
        // Routes to the three-argument form with a null throwable, so adapters receive error calls
        // through e(tag, msg, t), never through e(tag, msg).
        e(tag, msg, null);
    }

    public static void i(String tag, String msg) {
        if (sAdapter != null) {
            sAdapter.i(tag, msg);
        }
    }

    public static void v(String tag, String msg) {
        if (sAdapter != null) {
            sAdapter.v(tag, msg);
        }
    }

    public static void w(String tag, String msg) {
        // Like e above, warnings reach the adapter only through w(tag, msg, t), with a null
        // throwable.
        w(tag, msg, null);
    }

    public static void d(String tag, String msg) {
        if (sAdapter != null) {
            sAdapter.d(tag, msg);
        }
    }

    public static void e(String tag, String msg, Throwable tr) {
        if (sAdapter != null) {
            sAdapter.e(tag, msg, tr);
        }
    }

    public static void w(String tag, String msg, Throwable tr) {
        if (sAdapter != null) {
            sAdapter.w(tag, msg, tr);
        }
    }

    public static void i(String tag, String msg, Throwable tr) {
        if (sAdapter != null) {
            sAdapter.i(tag, msg, tr);
        }
    }

    public static void d(String tag, String msg, Throwable tr) {
        if (sAdapter != null) {
            sAdapter.d(tag, msg, tr);
        }
    }

    /**
     * Implementations must accept a null throwable in the three-argument methods, because e and w
     * pass null.
     */
    public interface LogAdapter {
        void i(String tag, String msg);

        void v(String tag, String msg);

        void w(String tag, String msg);

        void d(String tag, String msg);

        void e(String tag, String msg);

        void e(String tag, String msg, Throwable t);

        void w(String tag, String msg, Throwable t);

        void i(String tag, String msg, Throwable t);

        void d(String tag, String msg, Throwable t);
    }

    public static void setsAdapter(LogAdapter adapter) {
        Log.sAdapter = adapter;
    }
}
