/*
 * Base class for push-notification modules. The JSON entry point turns the payload into a map and
 * uses the map version. That version lets the subclass filter the payload, posts EventHub events,
 * and builds a NotificationConfig. The subclass can then adjust the config in
 * processNotificationData. Finally, showNotification decides between a system notification and
 * in-game handling, based on whether the app is in the foreground and on
 * enableNotificationsInGame. Subclasses must supply notification and
 * enableDidReceiveRemoteNotifications, while the other hooks default to doing nothing or returning
 * true.
 */
package com.garbelix.operations.base;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import com.garbelix.operations.OperationsSDKModule;
import com.garbelix.operations.OperationsSDKNotificationConfig;
import com.garbelix.operations.notification.NotificationConfig;
import com.garbelix.operations.utils.EventHub;
import com.garbelix.operations.utils.JsonUtils;
import com.garbelix.operations.utils.LogUtils;
import com.garbelix.operations.utils.SDKBackgroundUtil;

import java.util.Map;

import org.json.JSONObject;

public abstract class OperationsSDKBaseModule implements OperationsSDKModule {

    private static final String TAG = "OperationsSDKBaseModule";

    /**
     * Starts false, so a system notification is held back while the app is in the foreground until
     * this is switched on.
     */
    protected boolean enableNotificationsInGame = false;

    @Override
    public boolean didReceiveRemoteNotifications(Application app, JSONObject payload, OperationsSDKNotificationConfig config) {
        return didReceiveRemoteNotifications(app, JsonUtils.jsonToMap(payload), config);
    }

    @Override
    public boolean didReceiveLinkOneMessage(int type, String message) {
        return false;
    }

    /**
     * Any exception counts as background, which means showNotification will then post a system
     * notification.
     */
    public boolean isAppInForeground(Context context) {
        try {
            return SDKBackgroundUtil.isAppInForeground(context);
        } catch (Exception e) {
            LogUtils.e(TAG, "", e);
            return false;
        }
    }

    /**
     * The wrapper proxy is never null and returns "" until setProxy supplies a working delegate.
     * So in practice, readiness depends on both userId and gameId being non-empty.
     */
    public boolean isReady() {
        if (CompatProxyManager.sharedInstance().getProxy() == null) {
            LogUtils.d(TAG, "is not ready for proxy is null.");
            return false;
        }
        String userId = CompatProxyManager.sharedInstance().getProxy().getUserId();
        String gameId = CompatProxyManager.sharedInstance().getProxy().getGameId();
        if (TextUtils.isEmpty(userId) || TextUtils.isEmpty(gameId)) {
            LogUtils.d(TAG, "is not ready for userId and gameId is null.");
            return false;
        }

        LogUtils.d(TAG, "is ready.");
        return true;
    }

    @Override
    public void setNotificationsEnabledInGame(boolean enable) {
        LogUtils.d(TAG, "setNotificationsEnabledInGame:" + enable);
        enableNotificationsInGame = enable;
    }

    public abstract void notification(Application application, NotificationConfig config);

    public void handleNotificationInGame(Application application, NotificationConfig config) {

    }

    /**
     * There are three cases. In the background, only notification is called. In the foreground
     * with in-game notifications enabled, notification is called and then
     * handleNotificationInGame. In the foreground with them disabled, only the in-game handler
     * runs. Exceptions from the in-game handler are caught, but exceptions from notification are
     * not.
     */
    public void showNotification(Application application, NotificationConfig config) {
        if (!isAppInForeground(application)) {
            notification(application, config);
        } else {
            if (enableNotificationsInGame) {
                notification(application, config);
            }
            try {
                handleNotificationInGame(application, config);
            } catch (Exception e) {
                LogUtils.e(TAG, "handleNotificationInGame", e);
            }
        }
    }

    public void processNotificationData(NotificationConfig config, Map<String, String> payload) {

    }

    public boolean enableTriggerNoticeHub(Map<String, String> payload) {
        return true;
    }

    public boolean enableNotifyWebAppData(Map<String, String> payload) {
        return true;
    }

    public abstract boolean enableDidReceiveRemoteNotifications(Map<String, String> payload);

    @Override
    public boolean didReceiveRemoteNotifications(Application application, Map<String, String> payload, OperationsSDKNotificationConfig configuration) {
        // An empty payload returns false before any event is posted or any hook is called.
        if (payload == null || payload.isEmpty()) {
            LogUtils.d(TAG, "payload is null or empty.");
            return false;
        }
        LogUtils.d(TAG, "didReceiveRemoteNotifications payload:" + payload);
        if (!enableDidReceiveRemoteNotifications(payload)) {
            LogUtils.d(TAG, "enableDidReceiveRemoteNotifications is false.");
            return false;
        }

        if (enableTriggerNoticeHub(payload)) {
            LogUtils.d(TAG, "enableTriggerNoticeHub is true.");
            // This event carries no data, only the trigger.
            EventHub.Companion.postEvent("ACTION_NOTICE_HUB_TRIGGER", "");
        }

        // The payload is serialized once and used both for the web-app event and as the raw field
        // of the config.
        String jsonStr = JsonUtils.map2JsonString(payload);
        if (enableNotifyWebAppData(payload)) {
            LogUtils.d(TAG, "enableNotifyWebAppData is true.");
            EventHub.Companion.postEvent("ACTION_WEB_APP_NOTIFICATION", jsonStr);
        }
        NotificationConfig notificationConfig = new NotificationConfig();
        // Keys that are missing from the payload are set on the config as null.
        notificationConfig.setWebAppId(payload.get("m_web_app"));
        notificationConfig.setRaw(jsonStr);
        notificationConfig.setContent(payload.get("msg"));
        notificationConfig.setTitle(payload.get("m_title"));
        // Without a configuration, the icons become 0 and the launch activity becomes "".
        if (configuration == null) {
            notificationConfig.setSmallIcon(0);
            notificationConfig.setLargeIcon(0);
            notificationConfig.setLaunchActivityName("");
        } else {
            notificationConfig.setSmallIcon(configuration.getSmallIcon());
            notificationConfig.setLargeIcon(configuration.getLargeIcon());
            notificationConfig.setLaunchActivityName(configuration.getLaunchActivityName());
        }
        processNotificationData(notificationConfig, payload);
        showNotification(application, notificationConfig);
        // Returns true whenever this point is reached, even if showNotification ended up
        // displaying nothing.
        return true;
    }
}
