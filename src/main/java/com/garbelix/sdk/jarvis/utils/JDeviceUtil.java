package com.garbelix.sdk.jarvis.utils;

import android.content.Context;

import java.lang.reflect.Method;

/**
 * Device and app facts for the log adapters and the device report.
 */
public class JDeviceUtil {

  private static final String TAG = "JDeviceUtil";

  public static String getAppPackageName(Context context) {
    if (context == null) {
      return "";
    }
    return context.getPackageName();
  }

  /**
   * Reads a system property through android.os.SystemProperties; "" when it is unset or can't be
   * read.
   */
  public static String getSystemProperty(String key) {
    try {
      Class<?> clazz = Class.forName("android.os.SystemProperties");
      Method get = clazz.getMethod("get", String.class, String.class);
      Object value = get.invoke(null, key, "");
      return value == null ? "" : value.toString();
    } catch (Exception e) {
      JLogUtils.d(TAG, "getSystemProperty " + key, e);
      return "";
    }
  }
}
