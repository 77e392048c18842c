/*
 * Defines the lifecycle of a push channel: initialize for a user, uninitialize, onDestroy, and
 * isSupported to check the device.
 */
package com.garbelix.sdk.push;

/**
 * A push channel of the SDK: set up for a user, torn down, and whether the device can use it.
 */
public interface IGPCPushNotification {

    void initialize(String userId);

    void uninitialize();

    boolean isSupported();

    void onDestroy();
}
