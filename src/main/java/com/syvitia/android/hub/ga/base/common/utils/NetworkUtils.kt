/*
 * Checks whether the device's active network claims internet capability, returning false at any
 * step that yields nothing.
 */
package com.syvitia.android.hub.ga.base.common.utils

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities

/**
 * Connectivity of the device.
 */
object NetworkUtils {
    @JvmStatic
    fun isNetworkAvailable(context: Context): Boolean {
        // The cast with as? and the elvis operator turn a missing service into false instead of an
        // exception.
        val manager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager ?: return false
        val network = manager.activeNetwork ?: return false
        val capabilities = manager.getNetworkCapabilities(network) ?: return false
        // This checks only the declared capability; whether the network is validated is not
        // checked.
        return capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
    }
}
