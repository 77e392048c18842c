/*
 * A hook that the client calls around each request: interceptRequest before sending, then
 * interceptResponse on a reply or interceptException on a failure.
 */
package com.garbelix.operations.migrate.service.network.http;

import com.garbelix.operations.migrate.service.network.http.request.HTTPRequest;
import com.garbelix.operations.migrate.service.network.http.response.HTTPResponse;

/**
 * Sees each request before it is sent and its response or error; higher priority runs first.
 */
public interface HTTPInterceptor {

    int priority();

    /**
     * The request is passed live, so an implementation can change it in place, for example its
     * headers.
     */
    void interceptRequest(HTTPRequest request);

    void interceptResponse(HTTPRequest request, HTTPResponse response);

    void interceptException(HTTPRequest request, HTTPException exception);
}
