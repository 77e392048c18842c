package com.garbelix.sdk.utils.modules;

import android.os.SystemClock;

import com.garbelix.sdk.notification.GPCNotification;
import com.garbelix.sdk.notification.GPCNotificationCenter;
import com.garbelix.sdk.notification.bean.LoadedPrimaryAppConfigEvent;
import com.garbelix.util.LogUtils;

/**
 * The platform's clock: the server time of the primary app config that came from the server, kept
 * as an offset to the device's elapsed time, so that later changes of the device clock do not move
 * it. Until such a config arrives the server time is not known.
 */
public class ServerTimeModule extends BaseModule implements GPCNotificationCenter.Observer {

    private static final String TAG = "ServerTimeModule";
    private static ServerTimeModule sInstance;

    private boolean synchronizedServerTime;
    private long serverOffset;

    public static synchronized ServerTimeModule sharedInstance() {
        if (sInstance == null) {
            sInstance = new ServerTimeModule();
            ModulesManager.notificationCenter().addObserver("primary_app_config_notification", sInstance);
        }
        return sInstance;
    }

    @Override
    public synchronized void onNotification(GPCNotification notification) {
        if (!(notification.getObject() instanceof LoadedPrimaryAppConfigEvent)) {
            return;
        }
        LoadedPrimaryAppConfigEvent event = (LoadedPrimaryAppConfigEvent) notification.getObject();
        if (event.getPrimaryAppConfig() == null || event.getPrimaryAppConfig().isLocalConfig()
                || event.getTime() == null || event.getTime().getTimestamp() == null) {
            return;
        }
        serverOffset = event.getTime().getTimestamp() * 1000 - SystemClock.elapsedRealtime();
        synchronizedServerTime = true;
        LogUtils.d(TAG, "server time: " + getSeverTimestamp());
    }

    public synchronized boolean isSynchronizedServerTime() {
        return synchronizedServerTime;
    }

    /**
     * The server time in milliseconds; the device's time while it is not known.
     */
    public synchronized long getSeverTimestamp() {
        return synchronizedServerTime ? serverOffset + SystemClock.elapsedRealtime() : System.currentTimeMillis();
    }
}
