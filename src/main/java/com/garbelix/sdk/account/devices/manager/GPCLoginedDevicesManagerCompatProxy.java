/*
 * Extends the SSO token proxy with the two ids the devices panel also needs.
 */
package com.garbelix.sdk.account.devices.manager;

import com.garbelix.sdk.account.ssotoken.GPCSSOTokenCompatProxy;

/**
 * Where the logged-in devices panel takes the web SSO token, the user id and the game id from.
 */
public interface GPCLoginedDevicesManagerCompatProxy extends GPCSSOTokenCompatProxy {

    String getUserId();

    String getGameId();
}
