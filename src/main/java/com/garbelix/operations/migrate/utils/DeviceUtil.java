/*
 * Checks whether the device has a connected active network through ConnectivityManager.
 */
package com.garbelix.operations.migrate.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class DeviceUtil {

    /**
     * True while the active network is connected; also true when the state cannot be read, so a
     * failed check does not block retries.
     */
    public static boolean isNetworkAvailable(Context context) {
        try {
            ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = manager.getActiveNetworkInfo();
            // A null network info means no active network, which counts as unavailable.
            return info != null && info.isConnected();
        } catch (Exception e) {
            Log.e("DeviceUtil", "isNetworkAvailable", e);
            return true;
        }
    }
}
