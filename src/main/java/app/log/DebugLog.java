/*
 * Routes every Android log call through one shared static flag, so all output is dropped until
 * logging is turned on. Each method forwards its tag, message and optional throwable to the
 * matching Log level.
 */
package app.log;

import android.util.Log;

public class DebugLog {
	
	/**
	 * Read by every method and false by default, so nothing is logged until this is set to true.
	 */
	public static boolean enabled = false;
	
	public static void error(String tag, String message) {
		if (enabled) {
			Log.e(tag, message);
		}
	}

	public static void warnWithThrowable(String tag, String message, Throwable tr) {
		if (enabled) {
			Log.w(tag, message, tr);
		}
	}
	
	public static void warn(String tag, String message) {
		if (enabled) {
			Log.w(tag, message);
		}
	}

	public static void verbose(String tag, String message) {
		if (enabled) {
			Log.v(tag, message);
		}
	}
	
	public static void wtf(String tag, String message) {
		if (enabled) {
			Log.wtf(tag, message);
		}
	}
	
	public static void info(String tag, String message) {
		if (enabled) {
			Log.i(tag, message);
		}
	}

	public static void wtfWithThrowable(String tag, String message, Throwable th) {
		if (enabled) {
			Log.wtf(tag, message, th);
		}
	}

	public static void debug(String tag, String message) {
		if (enabled) {
			Log.d(tag, message);
		}
	}
	
	public static void errorWithThrowable(String tag, String message, Throwable tr) {
		if (enabled) {
			Log.e(tag, message, tr);
		}
	}
	
	/**
	 * Affects every later call from any caller, because the flag is static.
	 */
	public static void setEnabled(boolean enabled) {
		DebugLog.enabled = enabled;
	}
	
}
