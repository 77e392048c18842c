package com.garbelix.sdk.service.request.api;

import com.garbelix.sdk.service.network.http.HTTPCallback;

/**
 * Callback of an HTTPService request.
 */
public interface HTTPServiceCallback extends HTTPCallback {
}
