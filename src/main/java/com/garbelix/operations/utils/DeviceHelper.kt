/*
 * Small device queries for reporting. One gives the screen size in pixels; the other gives the
 * active network's kind as a short word. Neither throws: network lookup failures come back as
 * "none".
 */
package com.garbelix.operations.utils

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities

/**
 * Screen size in pixels as "widthxheight".
 */
fun getDeviceDisplay(context: Context): String {
    val metrics = context.resources.displayMetrics
    return "${metrics.widthPixels}x${metrics.heightPixels}"
}

/**
 * "wifi", "mobile", "ethernet", "other" or "none" for the active network.
 */
fun getNetworkState(context: Context): String {
    return try {
        val manager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // No active network, or no capabilities for it, gives null and therefore "none".
        val capabilities = manager.getNetworkCapabilities(manager.activeNetwork) ?: return "none"
        // The order decides ties: a network with both Wi-Fi and cellular transports reports
        // "wifi".
        when {
            capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) -> "wifi"
            capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) -> "mobile"
            capabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET) -> "ethernet"
            else -> "other"
        }
    } catch (e: Exception) {
        // Any failure of the lookup, such as a SecurityException without network-state permission,
        // is logged and reported as "none".
        LogUtils.e("DeviceHelper", "getNetworkState", e)
        "none"
    }
}
