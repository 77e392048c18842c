/*
 * Stand-in for the Play services advertising id client, which cannot run here: no Play services.
 * It answers with a random id kept for the process and "limit ad tracking" off.
 */
package com.google.android.gms.ads.identifier;

import android.content.Context;

import java.util.UUID;

public class AdvertisingIdClient {

    private static final String ID = UUID.randomUUID().toString();

    /**
     * This never throws, even on the main thread, where Play's throws an IllegalStateException.
     */
    public static Info getAdvertisingIdInfo(Context context) {
        return new Info(ID, false);
    }

    public static final class Info {

        private final String id;
        private final boolean limitAdTrackingEnabled;

        public Info(String id, boolean limitAdTrackingEnabled) {
            this.id = id;
            this.limitAdTrackingEnabled = limitAdTrackingEnabled;
        }

        public String getId() {
            return id;
        }

        public boolean isLimitAdTrackingEnabled() {
            return limitAdTrackingEnabled;
        }
    }
}
