/*
 * Callbacks for the devices panel closing or reporting an error.
 */
package com.garbelix.sdk.account.devices.manager.listener;

import com.garbelix.sdk.error.GPCException;

public interface GPCLoginedDeviceManagerListener {

    void onClose();

    void onError(GPCException exception);
}
