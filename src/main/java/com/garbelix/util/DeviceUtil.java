/*
 * Gathers app and device facts from an Android Context: package name and version, the advertising
 * id, network state, country and language, time-zone offset, hardware serial, device id and the
 * wlan0 address. Every method is static and stands alone. Many of them turn a null context, a
 * missing system service or a refused permission into "", 0, false or null rather than throwing,
 * so callers can send the values without extra checks. The two version getters share one
 * PackageManager lookup, and the MAC path passes its text through FilterMacAddress before
 * returning it.
 */
package com.garbelix.util;

import android.Manifest;
import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import androidx.core.app.NotificationManagerCompat;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;

import java.net.NetworkInterface;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Device and app facts that the SDK sends or keys on.
 */
public class DeviceUtil {

    private static final String TAG = "DeviceUtil";

    public static String getAppPackageName(Context context) {
        return context == null ? "" : context.getPackageName();
    }

    public static String getAppVersionName(Context context) {
        PackageInfo info = getPackageInfo(context);
        // A lookup can succeed while versionName is still null, so both that case and a failed
        // lookup give "".
        return info == null || info.versionName == null ? "" : info.versionName;
    }

    public static int getAppVersionCode(Context context) {
        PackageInfo info = getPackageInfo(context);
        // 0 is what a null context or a failed lookup gives.
        return info == null ? 0 : info.versionCode;
    }

    private static PackageInfo getPackageInfo(Context context) {
        if (context == null) {
            return null;
        }
        try {
            // Flags 0 asks only for the basic PackageInfo, which already holds both version fields
            // read above.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            LogUtils.e(TAG, "getPackageInfo", e);
            return null;
        }
    }

    /**
     * The Play advertising id; null when it can't be had. Blocks, so call it off the main thread.
     */
    public static AdvertisingIdClient.Info getAdvertisingIdInfo(Context context) {
        try {
            // The library call can throw for several reasons, such as Play services being absent
            // or an IO failure; every one of them is caught and logged as a warning.
            return AdvertisingIdClient.getAdvertisingIdInfo(context);
        } catch (Exception e) {
            LogUtils.w(TAG, "getAdvertisingIdInfo failed", e);
            return null;
        }
    }

    /**
     * A millisecond timestamp as "yyyy-MM-dd HH:mm:ss" in UTC; "" when it isn't a number.
     */
    public static String timestampToUTC(String timestampInMillis) {
        try {
            // trim lets " 1000 " parse. A null argument throws NullPointerException here and is
            // caught below, just like text that is not a number. Example: "0" formats to
            // 1970-01-01 00:00:00.
            long time = Long.parseLong(timestampInMillis.trim());
            // A new SimpleDateFormat is made on every call because that class is not thread-safe.
            // Locale.US keeps the digits ASCII whatever the device locale is.
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
            // Without this line the format would use the device's default zone instead of UTC.
            format.setTimeZone(TimeZone.getTimeZone("UTC"));
            return format.format(new Date(time));
        } catch (Exception e) {
            LogUtils.e(TAG, "timestampToUTC " + timestampInMillis, e);
            return "";
        }
    }

    public static boolean isNetworkAvailable(Context context) {
        if (context == null) {
            return false;
        }
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (manager == null) {
            return false;
        }
        NetworkInfo info = manager.getActiveNetworkInfo();
        // getActiveNetworkInfo is null when no network is active. isConnected then separates a
        // connected network from one that is still connecting.
        return info != null && info.isConnected();
    }

    /**
     * True when one of this app's tasks is in the task list.
     */
    public static boolean isAPPRun(Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (manager == null) {
            return false;
        }
        // getAppTasks lists only the tasks owned by the calling app, so any entry at all means
        // this app has a task.
        List<ActivityManager.AppTask> tasks = manager.getAppTasks();
        return tasks != null && !tasks.isEmpty();
    }

    /**
     * The SIM or network country as an ISO code, else the locale's country.
     */
    public static String getCountryCode(Context context) {
        String country = "";
        if (context != null) {
            TelephonyManager telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (telephony != null) {
                // The SIM country comes first, then the country of the network the phone is
                // registered on. TextUtils.isEmpty treats null and "" alike.
                country = telephony.getSimCountryIso();
                if (TextUtils.isEmpty(country)) {
                    country = telephony.getNetworkCountryIso();
                }
            }
        }
        if (TextUtils.isEmpty(country)) {
            // The telephony values come in lower case and the locale value in upper case, so the
            // same country can come back as "us" or as "US".
            country = Locale.getDefault().getCountry();
        }
        return country == null ? "" : country;
    }

    public static String getLanguage(Context context) {
        // getLocales needs API 24, and its first entry is the user's top language choice. A null
        // context falls back to the JVM default locale.
        Locale locale = context == null ? Locale.getDefault()
                : context.getResources().getConfiguration().getLocales().get(0);
        return locale.getLanguage();
    }

    /**
     * The zone's current offset from UTC in hours, e.g. 8 or -5.
     */
    public static int getTimeZoneOffset() {
        TimeZone zone = TimeZone.getDefault();
        // getOffset includes daylight saving at the current instant. The integer division drops
        // the minutes: +5:30 is 19,800,000 ms and gives 5, and -3:30 gives -3.
        return zone.getOffset(System.currentTimeMillis()) / (60 * 60 * 1000);
    }

    /**
     * The hardware serial where the app may read it, else "".
     */
    public static String getDeviceSerial() {
        try {
            // Build.getSerial needs API 26 and a phone-state permission; without that permission
            // it throws the SecurityException caught below. Build.UNKNOWN is also turned into "".
            String serial = Build.getSerial();
            return serial == null || Build.UNKNOWN.equals(serial) ? "" : serial;
        } catch (SecurityException e) {
            return "";
        }
    }

    public static boolean isNotificationEnabled(Context context) {
        // This reflects the user's switch for the whole app, not for a single notification
        // channel.
        return NotificationManagerCompat.from(context).areNotificationsEnabled();
    }

    /**
     * The device id where READ_PHONE_STATE is granted and the system still gives it, else "".
     */
    public static String getImei(Context context) {
        // Checking the permission first returns early in the common case. The catch below still
        // covers systems that throw even when the permission is granted.
        if (context == null || context.checkSelfPermission(Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            return "";
        }
        try {
            TelephonyManager telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // getImei needs API 26. A missing telephony service and a null id both end as "".
            String imei = telephony == null ? null : telephony.getImei();
            return imei == null ? "" : imei;
        } catch (SecurityException e) {
            return "";
        }
    }

    /**
     * The wlan0 hardware address as "aa:bb:..." when the system shows it, else "".
     */
    public static String getLocalMacAddress(Context context) {
        try {
            // Walks every interface and stops at the first one named wlan0, compared ignoring
            // case. A device with no wlan0 falls through to "".
            for (NetworkInterface networkInterface : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                if (!"wlan0".equalsIgnoreCase(networkInterface.getName())) {
                    continue;
                }
                byte[] address = networkInterface.getHardwareAddress();
                // A null hardware address ends the search at once, without looking for another
                // wlan0.
                if (address == null) {
                    return "";
                }
                StringBuilder mac = new StringBuilder();
                for (byte b : address) {
                    if (mac.length() > 0) {
                        mac.append(':');
                    }
                    // b & 0xff turns the signed byte into 0..255, so -1 prints "ff" rather than
                    // "ffffffff". %02x pads to two digits, so 10 prints "0a".
                    mac.append(String.format(Locale.US, "%02x", b & 0xff));
                }
                String result = mac.toString();
                // FilterMacAddress decides which text counts as invalid, and such a value is
                // reported as "", the same as a missing address.
                return FilterMacAddress.isInvalidMacAdress(result) ? "" : result;
            }
        } catch (Exception e) {
            // getNetworkInterfaces can throw a SocketException, or it can return null, which makes
            // Collections.list throw; either way the method ends here and returns "".
            LogUtils.w(TAG, "getLocalMacAddress", e);
        }
        return "";
    }
}
