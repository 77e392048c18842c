/*
 * Calls the notice hub answers: link-one messages, pushes as JSON or as a map, a panel about to
 * close, a new unread count and a push-triggered signal. Each boolean method returns whether the
 * hub handled the call.
 */
package com.garbelix.noticehub.extended;

import android.app.Application;

import com.garbelix.operations.OperationsSDKNotificationConfig;
import com.garbelix.operations.helper.ServerMessagePayload;

import java.util.Map;

import org.json.JSONObject;

/**
 * What NoticeHubModule hands the notice hub.
 */
public interface INoticeHub {

    boolean didReceiveLinkOneMessage(int category, ServerMessagePayload payload);

    boolean didReceiveRemoteNotifications(Application application, JSONObject payload, OperationsSDKNotificationConfig config);

    boolean didReceiveRemoteNotifications(Application application, Map<String, String> payload, OperationsSDKNotificationConfig config);

    void onActionModulePreClose(String webAppId);

    void onActionModuleNoticeCountUpdate(String webAppId, int count);

    boolean onActionNotificationNoticeHubTrigger();
}
