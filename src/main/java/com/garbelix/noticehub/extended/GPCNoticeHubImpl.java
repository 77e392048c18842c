/*
 * Passes unread counts straight to the game's listener without storing them. Link-one messages and
 * panel updates both go through onActionModuleNoticeCountUpdate, and a closing panel reports zero
 * for its app. Both push handlers return false, leaving pushes unclaimed here. With no listener
 * set, counts are dropped and the trigger reports false.
 */
package com.garbelix.noticehub.extended;

import android.app.Application;
import android.text.TextUtils;

import com.garbelix.noticehub.GPCNoticeHub;
import com.garbelix.operations.OperationsSDKNotificationConfig;
import com.garbelix.operations.helper.ServerMessagePayload;
import com.garbelix.operations.utils.LogUtils;

import java.util.Map;

import org.json.JSONObject;

/**
 * Tells the game's listener each web app's unread count: set by link-one messages and by the
 * panels, cleared when a panel closes. Pushes are left to the web app modules; the hub only hears
 * that one arrived.
 */
public class GPCNoticeHubImpl implements GPCNoticeHub, INoticeHub {

    private static final String TAG = "GPCNoticeHub";

    /**
     * At most one listener; null until set, and each callback checks it before use.
     */
    private Listener listener;

    @Override
    public void setNoticeHubListener(Listener listener) {
        this.listener = listener;
    }

    /**
     * Handled when the message names a web app.
     */
    @Override
    public boolean didReceiveLinkOneMessage(int category, ServerMessagePayload payload) {
        if (TextUtils.isEmpty(payload.getWebAppId())) {
            LogUtils.d(TAG, "link-one message of category " + category + " names no web app.");
            return false;
        }
        // e.g. web app "livechat" with count 3 reaches the listener as
        // onNoticeCountChanged("livechat", 3).
        onActionModuleNoticeCountUpdate(payload.getWebAppId(), payload.getCount());
        return true;
    }

    @Override
    public boolean didReceiveRemoteNotifications(Application application, JSONObject payload, OperationsSDKNotificationConfig config) {
        return false;
    }

    @Override
    public boolean didReceiveRemoteNotifications(Application application, Map<String, String> payload, OperationsSDKNotificationConfig config) {
        return false;
    }

    @Override
    public void onActionModulePreClose(String webAppId) {
        // Closing a panel resets its count, so the listener gets 0 for that app.
        onActionModuleNoticeCountUpdate(webAppId, 0);
    }

    @Override
    public void onActionModuleNoticeCountUpdate(String webAppId, int count) {
        if (listener != null) {
            listener.onNoticeCountChanged(webAppId, count);
        }
    }

    @Override
    public boolean onActionNotificationNoticeHubTrigger() {
        // false tells the caller that nobody was notified.
        if (listener == null) {
            return false;
        }
        listener.onNoticeTriggered();
        return true;
    }
}
