/*
 * Defines the push service calls to register and unregister a device and to report a message's
 * delivery state. Results come back through listeners. The three constants are the state codes for
 * markMessage.
 */
package com.garbelix.sdk.push.service;

import android.content.Context;

public interface DeviceService {

    String MESSAGE_STATE_ONLINE_ARRIVAL  = "5";
    String MESSAGE_STATE_OFFLINE_ARRIVAL = "2";
    String MESSAGE_STATE_OFFLINE_READ    = "3";

    void registerDevice(Context context, String appId, String pushType, String pushDeviceSn, String uiLang, String env, String pushDeviceId, DeviceRegistrationListener listener);

    void unregisterDevice(String pushDeviceSn, DeviceUnregistrationListener listener);

    void markMessage(String pushMsgId, String pushMsgState, MessageMarkingListener listener);

}
