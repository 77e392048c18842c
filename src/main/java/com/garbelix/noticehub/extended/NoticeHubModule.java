/*
 * Adapts the notice hub to the SDK's module interface and to EventHub events. Incoming link
 * messages, push notifications and three named events are checked, then forwarded to the
 * INoticeHub given through setNoticeHub. Link messages and the trigger event are forwarded only
 * when isReady finds a compat proxy with a non-empty user id and game id. Without a notice hub,
 * every boolean entry point returns false.
 */
package com.garbelix.noticehub.extended;

import android.app.Application;
import android.text.TextUtils;

import com.garbelix.operations.OperationsSDKModule;
import com.garbelix.operations.OperationsSDKNotificationConfig;
import com.garbelix.operations.base.CompatProxyManager;
import com.garbelix.operations.helper.ServerMessagePayload;
import com.garbelix.operations.utils.EventHub;
import com.garbelix.operations.utils.LogUtils;

import java.util.Map;

import org.json.JSONObject;

public class NoticeHubModule implements OperationsSDKModule, EventHub.OnEventListener {

    private static final String TAG = "NoticeHubModule";

    /**
     * Target of every forwarded call. It stays null until setNoticeHub runs, and each method
     * checks it before use.
     */
    private INoticeHub noticeHub;

    /**
     * Registration happens at construction, before any notice hub is set. Events that arrive
     * before setNoticeHub fall through onReceive and return false.
     */
    public NoticeHubModule() {
        EventHub.Companion.register("ACTION_MODULE_PRE_CLOSE", this);
        EventHub.Companion.register("ACTION_MODULE_NOTICE_COUNT_UPDATE", this);
        EventHub.Companion.register("ACTION_NOTICE_HUB_TRIGGER", this);

    }


    @Override
    public boolean didReceiveLinkOneMessage(int category, String payload) {
        LogUtils.i(TAG, "didReceiveLinkOneMessage category:" + category);

        // The message is rejected before parsing while the user or game is not yet known.
        if (!isReady()) {
            return false;
        }


        // A null result means the raw string could not be turned into a payload. The message is
        // then reported as not handled, so the SDK's dispatch loop can offer it to the next
        // module.
        ServerMessagePayload messagePayload = ServerMessagePayload.create(payload);
        if (messagePayload == null) {
            LogUtils.e(TAG, "payload format conversion failed.");
            return false;
        }

        if (noticeHub != null) {
            return noticeHub.didReceiveLinkOneMessage(category, messagePayload);
        }
        return false;
    }

    /**
     * Does nothing; the in-game notification switch has no effect on this module.
     */
    @Override
    public void setNotificationsEnabledInGame(boolean enabled) {
    }

    /**
     * Push payloads are forwarded without the isReady check that link messages go through.
     */
    @Override
    public boolean didReceiveRemoteNotifications(Application application, JSONObject payload, OperationsSDKNotificationConfig config) {
        if (noticeHub != null) {
            return noticeHub.didReceiveRemoteNotifications(application, payload, config);
        }
        return false;
    }

    @Override
    public boolean didReceiveRemoteNotifications(Application application, Map<String, String> payload, OperationsSDKNotificationConfig config) {
        if (noticeHub != null) {
            return noticeHub.didReceiveRemoteNotifications(application, payload, config);
        }
        return false;
    }

    /**
     * Ready means a compat proxy is set and both its user id and game id are non-empty. For
     * example, a proxy with a game id but an empty user id yields false.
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


    /**
     * Returns true only when the action matched and was passed to a notice hub that is set.
     * Unknown actions and a missing notice hub both reach the final false.
     */
    @Override
    public boolean onReceive(String action, String eventValue) {
        if ("ACTION_MODULE_PRE_CLOSE".equals(action)) {
            LogUtils.i(TAG, "onReceive ACTION_MODULE_PRE_CLOSE " + eventValue);
            if (noticeHub != null) {
                noticeHub.onActionModulePreClose(eventValue);
                return true;
            }
        } else if ("ACTION_MODULE_NOTICE_COUNT_UPDATE".equals(action)) {
            LogUtils.i(TAG, "onReceive ACTION_MODULE_NOTICE_COUNT_UPDATE " + eventValue);
            if (noticeHub != null) {
                try {
                    // An empty value would make the JSON parse fail, so it is rejected up front
                    // with its own log line.
                    if (TextUtils.isEmpty(eventValue)) {
                        LogUtils.e(TAG, "eventValue is empty.");
                        return false;
                    }

                    // Malformed JSON throws here and ends in the catch below with false. Missing
                    // keys do not throw: optString gives an empty string and optInt gives 0, so
                    // {"webAppId":"a"} updates tag a with a count of 0.
                    JSONObject params = new JSONObject(eventValue);
                    // 标签id
                    String webAppId = params.optString("webAppId");
                    // 最新的通知数量
                    int count = params.optInt("count");
                    noticeHub.onActionModuleNoticeCountUpdate(webAppId, count);
                    return true;
                } catch (Exception e) {
                    LogUtils.e(TAG, e.getMessage());
                    return false;
                }

            }
        } else if ("ACTION_NOTICE_HUB_TRIGGER".equals(action)) {
            LogUtils.i(TAG, "onReceive ACTION_NOTICE_HUB_TRIGGER.");

            // Uses the same readiness gate as link messages, and the notice hub's own result is
            // returned unchanged.
            if (!isReady()) {
                return false;
            }

            if (noticeHub != null) {
                return noticeHub.onActionNotificationNoticeHubTrigger();
            }

        }
        return false;
    }


    public void setNoticeHub(INoticeHub noticeHub) {
        this.noticeHub = noticeHub;
    }
}
