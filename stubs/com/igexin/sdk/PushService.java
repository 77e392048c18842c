/*
 * Stand-in for GeTui's own push service (not on the registries reached here): the long-lived
 * service of the real client, here a plain service that keeps running once started.
 */
package com.igexin.sdk;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class PushService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Opens no push connection, unlike GeTui's service.
        return START_STICKY;
    }
}
