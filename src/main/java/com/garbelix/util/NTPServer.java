/*
 * Extends TrueTime so that each initialize call sets a 2000 ms connection timeout before syncing
 * with the given host.
 */
package com.garbelix.util;

import com.instacart.library.truetime.TrueTime;

import java.io.IOException;

public class NTPServer extends TrueTime {

    public static void clearCachedInfo() {
        TrueTime.clearCachedInfo();
    }

    @Override
    public void initialize(String host) throws IOException {
        withConnectionTimeout(2000);
        super.initialize(host);
    }
}
