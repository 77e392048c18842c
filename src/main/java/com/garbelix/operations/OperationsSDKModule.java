/*
 * Contract each sub-module implements: a link-one hook taking the raw payload string, two push
 * hooks for map and JSON payloads, and an in-game notification switch. The activity-result and
 * permission hooks default to doing nothing, so a module overrides them only when it starts
 * activities or asks for permissions.
 */
package com.garbelix.operations;

import android.app.Application;
import android.content.Intent;

import java.util.Map;

import org.json.JSONObject;

/**
 * A sub-module to which OperationsSDK hands pushes, link-one messages and settings; each returns
 * whether it handled the message.
 */
public interface OperationsSDKModule {

    boolean didReceiveLinkOneMessage(int category, String payload);

    boolean didReceiveRemoteNotifications(Application application, Map<String, String> payload,
                                          OperationsSDKNotificationConfig config);

    boolean didReceiveRemoteNotifications(Application application, JSONObject payload,
                                          OperationsSDKNotificationConfig config);

    void setNotificationsEnabledInGame(boolean enabled);

    default void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    default void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    }
}
