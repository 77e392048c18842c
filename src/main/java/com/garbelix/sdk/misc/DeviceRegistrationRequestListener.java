/*
 * Turns the outcome categories from DeviceServiceImpl.DeviceRequestHandler into one callback on
 * the registration listener. Success reports a none exception. Each failure category reports its
 * own fixed code pair, which wraps the exception that came back from the request.
 */
package com.garbelix.sdk.misc;

import com.garbelix.sdk.error.GPCException;
import com.garbelix.sdk.push.service.DeviceRegistrationListener;

public class DeviceRegistrationRequestListener extends DeviceServiceImpl.DeviceRequestHandler {

    private final DeviceRegistrationListener listener;

    public DeviceRegistrationRequestListener(DeviceServiceImpl deviceService, DeviceRegistrationListener listener) {
        // DeviceRequestHandler is an inner class, so building it needs an enclosing
        // DeviceServiceImpl; this qualified super call supplies the one passed in.
        deviceService.super();
        this.listener = listener;
    }

    @Override
    public void onSucceeded() {
        listener.onDeviceRegistrationFinished(GPCException.noneException());
    }

    @Override
    public void onInvalidRequest(GPCException underlyingException) {
        listener.onDeviceRegistrationFinished(
                GPCException.exception("211002", "32")
                        .underlyingException(underlyingException));
    }

    @Override
    public void onFailed(GPCException underlyingException) {
        listener.onDeviceRegistrationFinished(
                GPCException.exception("211001", "10")
                        .underlyingException(underlyingException));
    }

    @Override
    public void onServerError(GPCException underlyingException) {
        listener.onDeviceRegistrationFinished(
                GPCException.exception("211003", "20")
                        .underlyingException(underlyingException));
    }

}
