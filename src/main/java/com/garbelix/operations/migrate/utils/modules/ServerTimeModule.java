/*
 * Keeps an offset between server time and SystemClock.elapsedRealtime so callers can read an
 * estimated server timestamp in milliseconds. onPreInit registers one observer for two
 * notification names, and onDestroy removes it from both. Each notification can set the offset and
 * mark the module synchronized. getSeverTimestamp adds the current elapsedRealtime to the offset,
 * so the estimate keeps advancing through device sleep and is unaffected by changes to the wall
 * clock. Until a notification is accepted, isSynchronizedServerTime is false and the offset is 0.
 */
package com.garbelix.operations.migrate.utils.modules;

import android.content.Context;
import android.os.SystemClock;

import com.garbelix.operations.helper.GPCSyncConfigration;
import com.garbelix.operations.migrate.Configuration;
import com.garbelix.operations.migrate.notification.Notification;
import com.garbelix.operations.migrate.notification.NotificationCenter;
import com.garbelix.operations.migrate.notification.bean.LoadedPrimaryAppConfigEvent;
import com.garbelix.operations.migrate.utils.Log;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class ServerTimeModule implements Module {

    private static ServerTimeModule sInstance;

    /**
     * Either notification branch sets this to true; nothing here sets it back to false.
     */
    private AtomicBoolean isSynchronized = new AtomicBoolean(false);
    private long severOffsetTimestamp = 0;
    private Context context;
    private static final String TAG = "ServerTimeModule";
    private NotificationCenter.Observer observer = new NotificationCenter.Observer() {
        @Override
        public void onNotification(Notification notification) {
            // This holds the module's monitor, the same one that guards updateServerTime and
            // getSeverTimestamp, so readers wait until an update has finished. The lock below is
            // always taken inside this monitor.
            synchronized (ServerTimeModule.this) {
                if (notification != null) {
                    String name = notification.getName();
                    if ("primary_app_config_notification".equals(name)) {
                        if (notification.getObject() != null && notification.getObject() instanceof LoadedPrimaryAppConfigEvent) {
                            lock.lock();
                            try {
                                LoadedPrimaryAppConfigEvent event = (LoadedPrimaryAppConfigEvent) notification.getObject();
                                Log.d(TAG, "rec Primary AppConfig notify.");
                                // A locally sourced config leaves the offset and the synchronized
                                // flag unchanged.
                                if (event.getPrimaryAppConfig().isLocalConfig()) {
                                    Log.d(TAG, "local time.");
                                } else {
                                    if (event.getTime() == null) {
                                        Log.e(TAG, "Primary config time is null");
                                    } else {
                                        // A negative requestTime is rejected; zero is accepted and
                                        // adds nothing to the offset.
                                        if (event.getRequestTime() < 0) {
                                            Log.e(TAG, "RequestTime less than 0.");
                                        } else {
                                            Log.d(TAG, "server time:" + event.getTime().getTimestamp() + ",request time:" + event.getRequestTime());
                                            // server timestamp is in seconds, the local fallback is already in milliseconds
                                            updateServerTime(null == event.getTime().getTimestamp()
                                                    ? System.currentTimeMillis() : event.getTime().getTimestamp() * 1000, event.getRequestTime());
                                            isSynchronized.set(true);
                                            Log.d(TAG, "severOffsetTimestamp:" + severOffsetTimestamp);
                                        }
                                    }
                                }
                            } finally {
                                lock.unlock();
                            }
                        }
                    } else if ("GPC_APIGATEWAY_CONFIGRATION_SYNCHRONIZE_V1".equals(name)) {
                        lock.lock();
                        try {
                            if (notification.getObject() instanceof GPCSyncConfigration) {
                                GPCSyncConfigration syncConfigration = (GPCSyncConfigration) notification.getObject();
                                Log.d(TAG, "rec GPC_APIGATEWAY_CONFIGRATION_SYNCHRONIZE_V1.");
                                // A zero or negative server timestamp is rejected and leaves the
                                // offset and the synchronized flag unchanged.
                                if (syncConfigration.getServerTimestamp() <= 0) {
                                    Log.e(TAG, "RequestTime less than 0.");
                                } else {
                                    Log.d(TAG, "server time:" + syncConfigration.getServerTimestamp() + ",underDeviceStandbyTime:"
                                            + syncConfigration.getUnderDeviceStandbyTime());
                                    // No half of a request time is added here. For example,
                                    // 5,000,000 − 40,000 gives an offset of 4,960,000, and at an
                                    // elapsedRealtime of 45,000 getSeverTimestamp returns
                                    // 5,005,000. That is the server timestamp plus the
                                    // elapsedRealtime that has passed beyond
                                    // underDeviceStandbyTime.
                                    severOffsetTimestamp = syncConfigration.getServerTimestamp() - syncConfigration.getUnderDeviceStandbyTime();
                                    isSynchronized.set(true);
                                    Log.d(TAG, "severOffsetTimestamp:" + severOffsetTimestamp);
                                }
                            } else {
                                Log.e(TAG, "error type:" + notification.getObject());
                            }
                        } finally {
                            lock.unlock();
                        }
                    }
                }
            }
        }
    };
    private Lock lock = new ReentrantLock();

    private ServerTimeModule() {
    }

    /**
     * Created on the first call and reused afterwards.
     */
    public static ServerTimeModule sharedInstance() {
        if (sInstance == null) {
            sInstance = new ServerTimeModule();
        }

        return sInstance;
    }

    public AtomicBoolean getIsSynchronized() {
        return isSynchronized;
    }

    public NotificationCenter.Observer getObserver() {
        return observer;
    }

    /**
     * Returns the raw offset, not a timestamp.
     */
    public long getSeverOffsetTimestamp() {
        return severOffsetTimestamp;
    }

    /**
     * Until a notification is accepted this is just elapsedRealtime, unless
     * setSeverOffsetTimestamp changed the offset.
     */
    public synchronized long getSeverTimestamp() {
        return severOffsetTimestamp + SystemClock.elapsedRealtime();
    }

    public synchronized boolean isSynchronizedServerTime() {
        return isSynchronized.get();
    }

    @Override
    public void onAsyncInit() {

    }

    @Override
    public synchronized void onDestroy() {
        // The observer was added under each name in onPreInit, so each name is removed separately.
        ModulesManager.notificationCenter().removeObserver("primary_app_config_notification", observer);
        ModulesManager.notificationCenter().removeObserver("GPC_APIGATEWAY_CONFIGRATION_SYNCHRONIZE_V1", observer);
    }
    @Override
    public void onGameIdChange(String oldGameId, String newGameId) {

    }
    @Override
    public void onIGXIdChange(String oldSessionId, String newSessionId) {

    }
    @Override
    public void onInitFinish() {

    }

    @Override
    public void onPreInit(Context context, Configuration configuration) {
        this.context = context;
        // The same observer instance handles both names; its handler tells the two apart by
        // notification name.
        ModulesManager.notificationCenter().addObserver("primary_app_config_notification", observer);
        ModulesManager.notificationCenter().addObserver("GPC_APIGATEWAY_CONFIGRATION_SYNCHRONIZE_V1", observer);
    }
    @Override
    public void onSessionIdChange(String oldSessionId, String newSessionId) {

    }

    public void setIsSynchronized(AtomicBoolean isSynchronized) {
        this.isSynchronized = isSynchronized;
    }

    public void setObserver(NotificationCenter.Observer observer) {
        this.observer = observer;
    }

    public void setSeverOffsetTimestamp(long severOffsetTimestamp) {
        this.severOffsetTimestamp = severOffsetTimestamp;
    }

    /**
     * Subtracts the current elapsedRealtime and adds half of requestTime. Example: a server time
     * of 1,000 s arrives as 1,000,000 ms, elapsedRealtime is 50,000 and requestTime is 200, giving
     * 1,000,000 − 50,000 + 100 = 950,100. At an elapsedRealtime of 60,000, getSeverTimestamp then
     * returns 1,010,100.
     */
    public synchronized void updateServerTime(long timestamp, long requestTime) {
        severOffsetTimestamp = timestamp - SystemClock.elapsedRealtime() + (requestTime / 2);
    }
}
