/*
 * Static helpers that read facts about the device and the running app from Build, system services,
 * /sys files and StatFs. The methods are independent of one another and keep no state. Many return
 * a sentinel such as -1 or an empty string when a service is missing or a read fails, instead of
 * throwing. Several dereference the Context they are given without a null check.
 */
package com.garbelix.sdk.jarvis.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ConfigurationInfo;
import android.content.pm.PackageInfo;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import java.io.File;
import java.io.FileFilter;
import java.io.RandomAccessFile;
import java.lang.reflect.Method;
import java.util.Locale;
import java.util.regex.Pattern;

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
      // SystemProperties is not part of the public SDK, so it is reached through reflection. Any
      // failure, such as the class or method being unavailable, is logged and yields an empty
      // string.
      Class<?> clazz = Class.forName("android.os.SystemProperties");
      Method get = clazz.getMethod("get", String.class, String.class);
      // The get method is static, so the receiver is null. The empty default makes an unset key
      // come back as an empty string.
      Object value = get.invoke(null, key, "");
      return value == null ? "" : value.toString();
    } catch (Exception e) {
      JLogUtils.d(TAG, "getSystemProperty " + key, e);
      return "";
    }
  }

  public static String getAppVersionName(Context context) {
    PackageInfo info = getPackageInfo(context);
    return info == null || info.versionName == null ? "" : info.versionName;
  }

  public static int getAppVersionCode(Context context) {
    PackageInfo info = getPackageInfo(context);
    // -1 marks package info that could not be read.
    return info == null ? -1 : info.versionCode;
  }

  private static PackageInfo getPackageInfo(Context context) {
    try {
      // Any exception, including the one from a null context or an unknown package, is logged and
      // gives null. Both version getters then fall back to their sentinels.
      return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
    } catch (Exception e) {
      JLogUtils.d(TAG, "getPackageInfo", e);
      return null;
    }
  }

  public static boolean isEmulator(Context context) {
    // A heuristic: it returns true if any one Build field matches a known emulator marker. A
    // device that matches none counts as real.
    return Build.FINGERPRINT.startsWith("generic")
        || Build.FINGERPRINT.toLowerCase(Locale.US).contains("emulator")
        || Build.MODEL.contains("google_sdk")
        || Build.MODEL.contains("Emulator")
        || Build.MODEL.contains("Android SDK built for")
        || Build.MANUFACTURER.contains("Genymotion")
        || Build.HARDWARE.contains("goldfish")
        || Build.HARDWARE.contains("ranchu")
        || (Build.BRAND.startsWith("generic") && Build.DEVICE.startsWith("generic"))
        || "google_sdk".equals(Build.PRODUCT);
  }

  /**
   * Battery level in percent; -1 when unknown.
   */
  public static int getBatteryCapacity(Context context) {
    // Registering a null receiver for the sticky battery broadcast returns the last battery Intent
    // without subscribing to updates.
    Intent battery = context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
    if (battery == null) {
      return -1;
    }
    int level = battery.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
    int scale = battery.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
    if (level < 0 || scale <= 0) {
      return -1;
    }
    // Example: level 45 with scale 50 gives 90. Integer division truncates, so 2 of 3 gives 66.
    return level * 100 / scale;
  }

  public static int getCPUNumCores() {
    // Counts only entries named cpu followed by digits, so siblings such as cpufreq or cpuidle are
    // not counted.
    File[] cores = new File("/sys/devices/system/cpu/").listFiles(new FileFilter() {
      @Override
      public boolean accept(File file) {
        return Pattern.matches("cpu[0-9]+", file.getName());
      }
    });
    if (cores == null || cores.length == 0) {
      // Falls back to the processor count the runtime reports when the directory cannot be listed
      // or has no matching entries.
      return Runtime.getRuntime().availableProcessors();
    }
    return cores.length;
  }

  /**
   * Highest maximum frequency among the cores in kHz; -1 when unknown.
   */
  public static int getCPUMaxFreqKHz() {
    int max = -1;
    // getCPUNumCores is called again on each iteration, listing the directory each time. A core
    // whose frequency file is missing yields an empty string, which fails to parse and is skipped.
    // If none parse, the result stays -1.
    for (int i = 0; i < getCPUNumCores(); i++) {
      String value = readFirstLine("/sys/devices/system/cpu/cpu" + i + "/cpufreq/cpuinfo_max_freq");
      try {
        max = Math.max(max, Integer.parseInt(value.trim()));
      } catch (Exception ignore) {
      }
    }
    return max;
  }

  public static String getCPUName() {
    // SOC_MODEL exists only from API 31 (S) and can be UNKNOWN. Otherwise the hardware name is
    // used.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S && !Build.UNKNOWN.equals(Build.SOC_MODEL)) {
      return Build.SOC_MODEL;
    }
    return Build.HARDWARE;
  }

  /**
   * Total RAM in bytes; -1 when unknown.
   */
  public static long getTotalMemory(Context context) {
    ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
    if (manager == null) {
      return -1;
    }
    ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
    manager.getMemoryInfo(info);
    // totalMem is in bytes.
    return info.totalMem;
  }

  public static long getSystemTotalStorageSize() {
    return totalSize(Environment.getDataDirectory());
  }

  public static long getExternalTotalStorageSize() {
    return totalSize(Environment.getExternalStorageDirectory());
  }

  private static long totalSize(File dir) {
    try {
      StatFs stat = new StatFs(dir.getPath());
      // Total bytes are the block count times the block size, computed in long. Example: 1000
      // blocks of 4096 bytes give 4096000. Any failure, such as an unavailable directory, gives
      // -1.
      return stat.getBlockCountLong() * stat.getBlockSizeLong();
    } catch (Exception e) {
      return -1;
    }
  }

  public static int getSystemScreenWidth(Activity activity) {
    // Uses the app's resource metrics, which can exclude system bars. getRealScreenWidth reports
    // the full physical size.
    return activity.getResources().getDisplayMetrics().widthPixels;
  }

  public static int getSystemScreenHeight(Activity activity) {
    return activity.getResources().getDisplayMetrics().heightPixels;
  }

  public static int getRealScreenWidth(Context context) {
    return realMetrics(context).widthPixels;
  }

  public static int getRealScreenHeight(Context context) {
    return realMetrics(context).heightPixels;
  }

  /**
   * Without a window manager, the new metrics keep their zero fields. The real width and height
   * are then 0, and getScreenSize returns -1.
   */
  private static DisplayMetrics realMetrics(Context context) {
    DisplayMetrics metrics = new DisplayMetrics();
    WindowManager manager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
    if (manager != null) {
      manager.getDefaultDisplay().getRealMetrics(metrics);
    }
    return metrics;
  }

  /**
   * Screen diagonal in inches; -1 when unknown.
   */
  public static double getScreenSize(Context context) {
    DisplayMetrics metrics = realMetrics(context);
    // The zero-dpi guard also covers the empty metrics from realMetrics and avoids dividing by
    // zero.
    if (metrics.xdpi <= 0 || metrics.ydpi <= 0) {
      return -1;
    }
    double width = metrics.widthPixels / metrics.xdpi;
    double height = metrics.heightPixels / metrics.ydpi;
    // Example: 1080 px across at 400 dpi is 2.7 in and 1920 px down is 4.8 in. The diagonal is
    // √(2.7² + 4.8²), about 5.5 in.
    return Math.sqrt(width * width + height * height);
  }

  public static int getScreenDensityDpi(Context context) {
    return context.getResources().getDisplayMetrics().densityDpi;
  }

  public static Locale getLocale() {
    return Locale.getDefault();
  }

  public static boolean isDeviceRooted() {
    // A build signed with test keys counts as rooted without checking any files.
    if (Build.TAGS != null && Build.TAGS.contains("test-keys")) {
      return true;
    }
    String[] paths = {"/system/app/Superuser.apk", "/sbin/su", "/system/bin/su", "/system/xbin/su",
        "/data/local/xbin/su", "/data/local/bin/su", "/system/sd/xbin/su"};
    // Any one of these su binaries or the Superuser package being present is enough.
    for (String path : paths) {
      if (new File(path).exists()) {
        return true;
      }
    }
    return false;
  }

  public static String getGLEsVersion(Context context) {
    ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
    if (manager == null) {
      return "";
    }
    ConfigurationInfo info = manager.getDeviceConfigurationInfo();
    // Returns the version as a "major.minor" string, or empty when the configuration info is
    // unavailable.
    return info == null ? "" : info.getGlEsVersion();
  }

  private static String readFirstLine(String path) {
    // try-with-resources closes the file. An empty file or any read failure gives an empty string,
    // which callers treat as unknown.
    try (RandomAccessFile file = new RandomAccessFile(path, "r")) {
      String line = file.readLine();
      return line == null ? "" : line;
    } catch (Exception e) {
      return "";
    }
  }
}
