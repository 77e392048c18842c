/*
 * Reports the end of a device registration, carrying only the error.
 */
package com.garbelix.sdk.push.service;

import com.garbelix.sdk.error.GPCException;

public interface DeviceRegistrationListener {
    void onDeviceRegistrationFinished(GPCException exception);
}
