/*
 * Fetches the advertising id once on a background thread and publishes it in the volatile m_adid
 * for other threads.
 */
package com.syvitia.bzbee.magiccarddeluxe;

import android.content.Context;
import android.util.Log;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;

/**
 * Holds the device's advertising id for the reports that carry it. The id is fetched once, off the
 * main thread, when the main activity starts; until then m_adid is null, and it is "" if the
 * device has none.
 */
public class Initializer {
    public static final String TAG = "Initializer";
    private static final Initializer s_Instance = new Initializer();
    public volatile String m_adid = null;

    public static Initializer getInstance() {
        return s_Instance;
    }

    public void initialize(final Context context) {
        // getAdvertisingIdInfo blocks and must not run on the main thread, hence the new thread;
        // each call to initialize starts another one.
        new Thread(new Runnable() {
            @Override
            public void run() {
                String adid = "";
                try {
                    AdvertisingIdClient.Info info = AdvertisingIdClient.getAdvertisingIdInfo(context);
                    if (info != null && info.getId() != null) {
                        adid = info.getId();
                    }
                } catch (Exception e) {
                    // Any failure, such as Google Play services being absent, leaves adid as "".
                    Log.d(TAG, "no advertising id: " + e);
                }
                m_adid = adid;
            }
        }).start();
    }
}
