/*
 * Turns the outcome categories from DeviceServiceImpl.DeviceRequestHandler into one callback on
 * the unregistration listener. Success reports a none exception. Invalid request, server error and
 * other failure each report their own fixed code pair, with the exception the request returned
 * nested beneath it.
 */
package com.garbelix.sdk.misc;

import com.garbelix.sdk.error.GPCException;
import com.garbelix.sdk.push.service.DeviceUnregistrationListener;

public class DeviceUnregistrationRequestListener extends DeviceServiceImpl.DeviceRequestHandler {

    private final DeviceUnregistrationListener listener;

    public DeviceUnregistrationRequestListener(DeviceServiceImpl deviceService, DeviceUnregistrationListener listener) {
        // The handler is an inner class of DeviceServiceImpl, so this qualified super call binds
        // it to the service passed in before the listener is stored.
        deviceService.super();
        this.listener = listener;
    }

    @Override
    public void onSucceeded() {
        listener.onDeviceUnregistrationFinished(GPCException.noneException());
    }

    @Override
    public void onInvalidRequest(GPCException underlyingException) {
        listener.onDeviceUnregistrationFinished(
                GPCException.exception("211102", "32")
                        .underlyingException(underlyingException));
    }

    @Override
    public void onFailed(GPCException underlyingException) {
        listener.onDeviceUnregistrationFinished(
                GPCException.exception("211101", "10")
                        .underlyingException(underlyingException));
    }

    @Override
    public void onServerError(GPCException underlyingException) {
        listener.onDeviceUnregistrationFinished(
                GPCException.exception("211103", "20")
                        .underlyingException(underlyingException));
    }

}
