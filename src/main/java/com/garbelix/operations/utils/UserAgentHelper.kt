/*
 * Builds a user-agent string of the form gameId/appVersion httpAgent OperationsSDK/sdkVersion. The
 * first overload takes the SDK version from the caller, and the second reads it from the
 * OperationsSDK singleton. A null gameId is appended as the text null.
 */
package com.garbelix.operations.utils

import android.content.Context
import com.garbelix.operations.OperationsSDK
import com.garbelix.operations.base.CompatProxyManager

fun generate(context: Context?, versionName: String): String {
    val userAgent = StringBuilder()
    userAgent.append(CompatProxyManager.sharedInstance().proxy?.gameId)
        .append("/")
        .append(getAppVersionName(context))
        .append(" ")
        .append(System.getProperty("http.agent"))
        .append(" ")
        .append("OperationsSDK/").append(versionName)
    return userAgent.toString()
}

fun generate(context: Context?): String {

    val userAgent = StringBuilder()
    userAgent.append(CompatProxyManager.sharedInstance().proxy?.gameId)
        .append("/")
        .append(getAppVersionName(context))
        .append(" ")
        .append(System.getProperty("http.agent"))
        .append(" ")
        .append("OperationsSDK/")
        .append(OperationsSDK.sharedInstance().version.userAgentCommentVersionName)
    return userAgent.toString()
}
