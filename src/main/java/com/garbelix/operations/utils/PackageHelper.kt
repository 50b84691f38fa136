/*
 * Reads the app's display name, version code and version name from the package manager. Each
 * lookup catches any exception, logs it under the VersionInfo tag and returns an empty string or 0
 * instead. A non-empty CustomAppName overrides the label lookup in getAppName.
 */
package com.garbelix.operations.utils

import android.content.Context
import android.text.TextUtils
import android.util.Log

fun getAppName(context: Context): String {
    if (!TextUtils.isEmpty(CustomAppName)) {
        return CustomAppName
    }
    try {
        // Name Of The Application
        val applicationLabelId =
            context.packageManager.getPackageInfo(context.packageName, 0).applicationInfo!!.labelRes
        return context.resources.getString(applicationLabelId)
    } catch (e: Exception) {
        Log.e("VersionInfo", "Exception", e)
    }
    return ""
}

fun getAppVersionCode(context: Context): Int {
    try {
        return context.packageManager.getPackageInfo(context.packageName, 0).versionCode
    } catch (e: Exception) {
        Log.e("VersionInfo", "Exception", e)
    }
    return 0
}

var CustomAppName: String = ""

fun getAppVersionName(context: Context?): String {
    try {
        // get app versionName
        val versionName: String = context?.packageManager?.getPackageInfo(context.packageName, 0)?.versionName ?: throw NullPointerException()
        if (versionName!!.isNotEmpty() == true) {
            return versionName
        }
    } catch (e: Exception) {
        Log.e("VersionInfo", "Exception", e)
    }
    return ""
}
