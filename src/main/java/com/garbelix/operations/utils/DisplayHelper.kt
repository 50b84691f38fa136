/*
 * Small helpers that read the screen metrics and the active network from a Context. Each call
 * reads the current values.
 */
package com.garbelix.operations.utils

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities

/**
 * dp to pixels on this screen, rounded.
 */
fun dpTopx(dp: Float, context: Context): Int {
    // Adding 0.5 before truncating rounds to the nearest pixel for positive values; 10 dp at
    // density 2.75 gives 27.5 + 0.5 = 28.0, so 28.
    return (dp * context.resources.displayMetrics.density + 0.5f).toInt()
}

/**
 * The screen as "{width}x{height}" pixels.
 */
fun getDeviceDisplay(context: Context): String {
    val metrics = context.resources.displayMetrics
    // For example "1080x2400", using the metrics as the resources report them.
    return "${metrics.widthPixels}x${metrics.heightPixels}"
}

/**
 * "wifi", "mobile", "ethernet", "other" or "none".
 */
fun getNetworkState(context: Context): String {
    // A missing ConnectivityManager, no active network, or no capabilities each yield "none".
    val manager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager ?: return "none"
    val capabilities = manager.getNetworkCapabilities(manager.activeNetwork ?: return "none") ?: return "none"
    // Order decides ties: a network that reports both Wi-Fi and cellular transports is reported as
    // "wifi".
    return when {
        capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) -> "wifi"
        capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) -> "mobile"
        capabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET) -> "ethernet"
        else -> "other"
    }
}
