/*
 * Stand-in for Play services' availability API (play-services-base; Google's repository only).
 * As GooglePlayServicesUtil beside it, this machine plays a device with Play services, so the
 * check answers ConnectionResult.SUCCESS.
 */
package com.google.android.gms.common;

import android.content.Context;

public class GoogleApiAvailability {

    private static final GoogleApiAvailability instance = new GoogleApiAvailability();

    public static GoogleApiAvailability getInstance() {
        return instance;
    }

    public int isGooglePlayServicesAvailable(Context context) {
        return GooglePlayServicesUtil.isGooglePlayServicesAvailable(context);
    }
}
