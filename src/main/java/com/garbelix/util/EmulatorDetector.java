/*
 * Guesses whether the process runs on an emulator using three checks joined by short-circuit OR.
 * The first matches Build fields against emulator strings, the second looks for launchable
 * packages from a list, and the third looks for a substring in the manufacturer, brand or model.
 * Callers build a detector per use with with(), may add package names through addPackageName, and
 * then call detect(), which runs the checks in that order and stops at the first hit.
 */
package com.garbelix.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Tells whether the app runs on an emulator: from the build properties and from packages that
 * only emulators carry.
 */
public class EmulatorDetector {

    private static final String TAG = "EmulatorDetector";

    private final Context context;
    /**
     * The list starts with three built-in names. addPackageName appends to it; a duplicate is
     * allowed and is simply checked twice.
     */
    private final List<String> packageNames = new ArrayList<>();

    private EmulatorDetector(Context context) {
        this.context = context;
        packageNames.add("com.google.android.launcher.layouts.genymotion");
        packageNames.add("com.bignox.app");
        packageNames.add("com.vphone.launcher");
    }

    public static EmulatorDetector with(Context context) {
        return new EmulatorDetector(context);
    }

    public EmulatorDetector addPackageName(String packageName) {
        packageNames.add(packageName);
        return this;
    }

    public boolean detect() {
        // The cheap Build string checks run first, so the PackageManager queries run only when
        // those fail.
        boolean result = checkBuild() || checkPackageName() || isKapouEmulator();
        LogUtils.d(TAG, "detect:" + result);
        return result;
    }

    public boolean isKapouEmulator() {
        return contains(Build.MANUFACTURER, "kapou") || contains(Build.BRAND, "kapou")
                || contains(Build.MODEL, "kapou");
    }

    private boolean checkBuild() {
        // Brand and device must both start with generic; a match on only one of them does not
        // count.
        return startsWith(Build.FINGERPRINT, "generic")
                || startsWith(Build.FINGERPRINT, "unknown")
                || contains(Build.MODEL, "google_sdk")
                || contains(Build.MODEL, "emulator")
                || contains(Build.MODEL, "android sdk built for x86")
                || contains(Build.MANUFACTURER, "genymotion")
                || contains(Build.HARDWARE, "goldfish")
                || contains(Build.HARDWARE, "ranchu")
                || contains(Build.HARDWARE, "vbox86")
                || (startsWith(Build.BRAND, "generic") && startsWith(Build.DEVICE, "generic"))
                || "google_sdk".equals(Build.PRODUCT)
                || contains(Build.PRODUCT, "sdk_gphone");
    }

    private boolean checkPackageName() {
        if (context == null) {
            return false;
        }
        PackageManager packageManager = context.getPackageManager();
        for (String packageName : packageNames) {
            // getLaunchIntentForPackage is non-null only for an installed package that has a
            // launcher activity, so an installed package without one is not counted.
            if (packageManager.getLaunchIntentForPackage(packageName) != null) {
                return true;
            }
        }
        return false;
    }

    private static boolean contains(String value, String part) {
        // Values are lower-cased with Locale.US before matching, so every pattern must be written
        // in lower case. A null Build field never matches.
        return value != null && value.toLowerCase(Locale.US).contains(part);
    }

    private static boolean startsWith(String value, String prefix) {
        return value != null && value.toLowerCase(Locale.US).startsWith(prefix);
    }
}
