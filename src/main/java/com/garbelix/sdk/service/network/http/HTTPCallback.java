/*
 * Asynchronous outcome of an HTTP call, reported with the request: either a response with any
 * status or a connection failure.
 */
package com.garbelix.sdk.service.network.http;

import com.garbelix.sdk.service.network.http.request.HTTPRequest;
import com.garbelix.sdk.service.network.http.response.HTTPResponse;

public interface HTTPCallback {

    /**
     * The server answered, whatever the status code.
     */
    void onResponse(HTTPRequest request, HTTPResponse response);

    /**
     * No answer could be had.
     */
    void onConnectionError(HTTPRequest request, HTTPException exception);
}
