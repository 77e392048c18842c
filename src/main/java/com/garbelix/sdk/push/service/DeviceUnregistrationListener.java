/*
 * Reports the end of a device unregistration, carrying only the error.
 */
package com.garbelix.sdk.push.service;

import com.garbelix.sdk.error.GPCException;

public interface DeviceUnregistrationListener {
    void onDeviceUnregistrationFinished(GPCException exception);
}
