/*
 * Funnels logging into JLogUtils. Each level method checks the global sEnable switch, then
 * forwards tag, message and optional throwable unchanged. init sets the "GPC" anchor and turns
 * debug mode off. loadDefaultLogAdapters adds the library defaults plus a GPCQALogAdapter. The
 * log* helpers tag info messages by topic.
 */
package com.garbelix.util;

import android.content.Context;

import com.garbelix.sdk.error.GPCException;
import com.garbelix.sdk.jarvis.utils.JLogUtils;
import com.garbelix.sdk.jarvis.utils.log.adapter.JLogAdapter;
import com.garbelix.util.log.adapter.GPCQALogAdapter;
import com.garbelix.util.log.format.GPCQALogFormat;

public class LogUtils {

	public static final String MODULE_APPCONF = "AppConf";

	/**
	 * Read on every logging call; when false those methods return without touching JLogUtils,
	 * while the adapter and debug-mode setters still run.
	 */
	public static boolean sEnable = true;
	/**
	 * When false, loadDefaultLogAdapters does nothing and leaves any manually added adapters as
	 * they are.
	 */
	public static boolean sIsLoadDefaultLogAdapters = true;

	private static Context context;

	public static void d(String message) {
		if (!sEnable) {
			return;
		}
		d("", message);
	}

	public static void d(String tag, String message) {
		if (!sEnable) {
			return;
		}
		JLogUtils.d(tag, message);
	}

	public static void d(String tag, String message, Throwable throwable) {
		if (!sEnable) {
			return;
		}
		JLogUtils.d(tag, message, throwable);
	}

	public static void e(String tag, GPCException exception) {
		if (!sEnable) {
			return;
		}
		// Null exceptions and ones reporting isNone are skipped, so only real errors reach the
		// log.
		if (exception == null || exception.isNone()) {
			return;
		}
		// Only the exception's toString is logged; no throwable is passed on, so no stack trace
		// appears.
		e(tag, "occurs Exception:" + exception.toString());
	}

	public static void e(String model, String message) {
		e(model, message, null);
	}

	public static void e(String tag, String message, Throwable throwable) {
		if (!sEnable) {
			return;
		}
		JLogUtils.e(tag, message, throwable);
	}

	public static void i(String tag, String message) {
		if (!sEnable) {
			return;
		}
		JLogUtils.i(tag, message);
	}
	
	public static void i(String scope, String content, Throwable throwable) {
		if (!sEnable) {
			return;
		}
		JLogUtils.i(scope, content, throwable);
	}

	public static void init(Context context) {
		JLogUtils.ANCHOR = "GPC";
		JLogUtils.init(context);
		// Debug mode is forced off here, so a setDebugMode(true) made before init is overwritten.
		JLogUtils.setDebugMode(false);
	}

	/**
	 * 初始化默认的adapter
	 */

	public static void loadDefaultLogAdapters() {

		if (!sIsLoadDefaultLogAdapters){
			return;
		}
		JLogUtils.loadDefaultLogAdapters();
		// Added after the library defaults, so the QA adapter runs alongside them rather than
		// replacing them.
		JLogUtils.addLogAdapter(new GPCQALogAdapter(new GPCQALogFormat()));
	}

	public static void logFlow(String module, String content) {
		if (!sEnable) {
			return;
		}
		// Example: logFlow("AppConf", "loaded") logs "[AppConf] loaded" at info level under the
		// tag "_Flow_".
		i("_Flow_", String.format("[%s] %s", module, content));
	}

	public static void v(String tag, String message) {
		if (!sEnable) {
			return;
		}
		JLogUtils.v(tag, message);
	}

	public static void w(String tag, String message) {
		if (!sEnable) {
			return;
		}
		// Two-argument warnings go through the three-argument overload with a null throwable.
		w(tag, message, null);
	}

	public static void w(String scope, String content, Throwable throwable) {
		if (!sEnable) {
			return;
		}
		JLogUtils.w(scope, content, throwable);
	}

	public static void addLogAdapter(JLogAdapter logAdapter) {
		JLogUtils.addLogAdapter(logAdapter);
	}

	public static void clearLogAdapters() {
		JLogUtils.clearLogAdapters();
	}

	public static boolean isDebugMode() {
		return JLogUtils.isDebugMode();
	}

	public static void logAccount(String msg) {
		i("_ACCOUNT_", msg);
	}

	public static void logHTTP(String msg) {
		i("_HTTP_", msg);
	}

	public static void logPay(String msg) {
		i("_PAY_", msg);
	}

	public static void setDebugMode(boolean isDebugMode) {
		JLogUtils.setDebugMode(isDebugMode);
	}

	public static void setEnabel(boolean enabel) {
		sEnable = enabel;
	}

	public static void setShadowIsLoadDefaultLogAdapters(boolean sIsLoadDefaultLogAdapters) {
		LogUtils.sIsLoadDefaultLogAdapters = sIsLoadDefaultLogAdapters;
	}

}
