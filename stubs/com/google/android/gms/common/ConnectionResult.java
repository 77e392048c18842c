/*
 * Stand-in for Play services' connection result codes (play-services-basement; Google's
 * repository only): the one code the SDK reads.
 */
package com.google.android.gms.common;

public final class ConnectionResult {

    public static final int SUCCESS = 0;

    private ConnectionResult() {
    }
}
