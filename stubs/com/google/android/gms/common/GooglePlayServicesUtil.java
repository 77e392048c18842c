/*
 * Stand-in for Play services' availability check (Google's repository only). This machine plays a
 * device with Play services: its stand-ins (messaging, tasks, advertising id) are present, so the
 * check answers SUCCESS (0).
 */
package com.google.android.gms.common;

import android.content.Context;

public final class GooglePlayServicesUtil {

    public static final int SUCCESS = 0;

    private GooglePlayServicesUtil() {
    }

    /**
     * Context is ignored; Play services checks the device's installed version.
     */
    public static int isGooglePlayServicesAvailable(Context context) {
        return SUCCESS;
    }
}
