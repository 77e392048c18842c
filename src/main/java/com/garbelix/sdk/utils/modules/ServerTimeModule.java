/*
 * Holds the server clock as one offset from SystemClock.elapsedRealtime. The offset is learned
 * from LoadedPrimaryAppConfigEvent notifications that the observer receives on the
 * "primary_app_config_notification" channel. The observer is added in onPreInit and removed in
 * onDestroy. The offset and the synchronized flag survive onDestroy, so a later pre-init keeps the
 * last known server time. All state is read and written under the instance lock.
 */
package com.garbelix.sdk.utils.modules;

import android.content.Context;
import android.os.SystemClock;

import com.garbelix.sdk.GPCConfiguration;
import com.garbelix.sdk.bean.GPCPrimaryAppConfig;
import com.garbelix.sdk.notification.GPCNotification;
import com.garbelix.sdk.notification.GPCNotificationCenter;
import com.garbelix.sdk.notification.bean.LoadedPrimaryAppConfigEvent;
import com.garbelix.util.LogUtils;

/**
 * The server's clock, taken from the time a primary app config was served with: the offset to
 * SystemClock.elapsedRealtime, so a change of the device's wall clock does not move it. A config
 * read from the local copy carries no fresh time and leaves it as it is.
 */
public class ServerTimeModule extends BaseModule {

    private static final String TAG = "ServerTimeModule";
    /**
     * Built lazily by sharedInstance. ModulesManager's static list is its first caller.
     */
    private static ServerTimeModule sInstance;

    /**
     * False until the first usable server config arrives. Until then getSeverTimestamp falls back
     * to the wall clock.
     */
    private boolean synchronizedServerTime;
    private long serverOffset;

    private final GPCNotificationCenter.Observer observer = new GPCNotificationCenter.Observer() {
        @Override
        public void onNotification(GPCNotification notification) {
            if (!(notification.getObject() instanceof LoadedPrimaryAppConfigEvent)) {
                return;
            }
            LoadedPrimaryAppConfigEvent event = (LoadedPrimaryAppConfigEvent) notification.getObject();
            GPCPrimaryAppConfig config = event.getPrimaryAppConfig();
            // Skips configs with no usable time: a local copy, a missing timestamp, or a negative
            // request time.
            if (config == null || config.isLocalConfig() || event.getTime() == null
                    || event.getTime().getTimestamp() == null || event.getRequestTime() < 0) {
                LogUtils.d(TAG, "no server time in this config.");
                return;
            }
            // The timestamp is multiplied by 1000, so the event carries it in seconds and
            // updateServerTime receives milliseconds.
            updateServerTime(event.getTime().getTimestamp() * 1000, event.getRequestTime());
        }
    };

    private ServerTimeModule() {
    }

    public static synchronized ServerTimeModule sharedInstance() {
        if (sInstance == null) {
            sInstance = new ServerTimeModule();
        }
        return sInstance;
    }

    public synchronized boolean isSynchronizedServerTime() {
        return synchronizedServerTime;
    }

    /**
     * The server time in milliseconds; the device's time while it is not known.
     */
    public synchronized long getSeverTimestamp() {
        // For example, an offset of 950,200 with elapsedRealtime at 60,000 gives 1,010,200.
        return synchronizedServerTime ? serverOffset + SystemClock.elapsedRealtime() : System.currentTimeMillis();
    }

    /**
     * The server stamp (in ms) is taken as the middle of the request: half its duration is added.
     */
    private synchronized void updateServerTime(long timestamp, long requestTime) {
        // Example: a stamp of 1,000,000 ms, elapsedRealtime 50,000 and a 400 ms request give an
        // offset of 1,000,000 − 50,000 + 200 = 950,200. A later server config replaces the offset
        // rather than averaging it.
        serverOffset = timestamp - SystemClock.elapsedRealtime() + requestTime / 2;
        synchronizedServerTime = true;
        LogUtils.d(TAG, "server offset:" + serverOffset);
    }

    @Override
    public void onPreInit(Context context, GPCConfiguration configuration) {
        super.onPreInit(context, configuration);
        ModulesManager.notificationCenter().addObserver("primary_app_config_notification", observer);
    }

    @Override
    public void onDestroy() {
        ModulesManager.notificationCenter().removeObserver("primary_app_config_notification", observer);
    }
}
