/*
 * GPCADMPushNotification.fetchToken calls onGot once per fetch.
 */
package com.garbelix.sdk.push;

/**
 * Receives the push token of a channel; "" when none could be had.
 */
public interface IGetPushTokenCallback {
    void onGot(String pushToken);
}
