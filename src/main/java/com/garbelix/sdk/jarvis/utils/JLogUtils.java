/*
 * Static logging facade: each level method wraps tag, message, Android log priority and optional
 * throwable in a JLogEntity, and log() then passes it to every adapter in sLogBridges. Class
 * initialization installs a single JUnconditionalLogcatAdapter. init() discards that adapter,
 * stores the context and starts an empty list. loadDefaultLogAdapters() then adds logcat and file
 * adapters built from the stored context, so it needs init() to be called first.
 */
package com.garbelix.sdk.jarvis.utils;

import android.content.Context;
import android.util.Log;

import com.garbelix.sdk.jarvis.utils.log.adapter.JFileLogAdapter;
import com.garbelix.sdk.jarvis.utils.log.adapter.JLogAdapter;
import com.garbelix.sdk.jarvis.utils.log.adapter.JLogcatAdapter;
import com.garbelix.sdk.jarvis.utils.log.adapter.JUnconditionalLogcatAdapter;
import com.garbelix.sdk.jarvis.utils.log.bean.JLogEntity;
import com.garbelix.sdk.jarvis.utils.log.format.JLogcatFormat;

import java.util.ArrayList;
import java.util.List;

public class JLogUtils {

  private static Context context;

  public static void d(String msg) {
    // Logs with an empty tag.
    d("", msg);
  }

  public static void e(String tag, String msg) {
    e(tag, msg, null);
  }

  public static void i(String tag, String msg) {
    log(new JLogEntity(tag, msg, Log.INFO, null));
  }

  public static void init(Context context) {
    JLogUtils.context = context;
    // Replacing the list drops every adapter added before, including the default one from the
    // static block.
    sLogBridges = new ArrayList<>();
  }

  public static void loadDefaultLogAdapters() {
    sLogBridges.add(new JLogcatAdapter(context));
    sLogBridges.add(new JFileLogAdapter(context));
  }

  private static void log(JLogEntity entity) {
    try {
      for (JLogAdapter adapter : sLogBridges) {
        // Each adapter is guarded on its own, so one that throws doesn't stop delivery to the
        // rest, and the failure is silently dropped.
        try {
          // Each adapter is handed the result of entity.clone() rather than the shared entity.
          adapter.log(entity.clone());
        } catch (Exception e) {
        }
      }
    } catch (Exception e) {
    }
  }

  public static void v(String tag, String msg) {
    log(new JLogEntity(tag, msg, Log.VERBOSE, null));
  }

  public static void w(String tag, String msg) {
    w(tag, msg, null);
  }

  public static void d(String tag, String msg) {
    log(new JLogEntity(tag, msg, Log.DEBUG, null));
  }

  public static void e(String tag, String msg, Throwable throwable) {
    log(new JLogEntity(tag, msg, Log.ERROR, throwable));
  }

  public static void w(String tag, String msg, Throwable throwable) {
    log(new JLogEntity(tag, msg, Log.WARN, throwable));
  }

  public static void i(String tag, String msg, Throwable throwable) {
    log(new JLogEntity(tag, msg, Log.INFO, throwable));
  }

  public static void d(String tag, String msg, Throwable throwable) {
    log(new JLogEntity(tag, msg, Log.DEBUG, throwable));
  }

  public static void addLogAdapter(JLogAdapter adapter) {
    sLogBridges.add(adapter);
  }

  public static void clearLogAdapters() {
    sLogBridges = new ArrayList<>();
  }

  public static boolean isDebugMode() {
    return sIsDebugMode;
  }

  public static void setDebugMode(boolean isDebugMode) {
    sIsDebugMode = isDebugMode;
  }

  private static List<JLogAdapter> sLogBridges = new ArrayList<>();;
  public static String ANCHOR = "GPC";

  static {
    // This block runs after the field initializer above, so this list, holding only the
    // unconditional logcat adapter, stays in use until init() or clearLogAdapters() replaces it.
    sLogBridges = new ArrayList<>();
    sLogBridges.add(new JUnconditionalLogcatAdapter(new JLogcatFormat()));
  }

  private static boolean sIsDebugMode = false;
}
