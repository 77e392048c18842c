/*
 * Hook around each request of an HTTP client: one call before sending, then one call for either
 * the answer or the failure.
 */
package com.garbelix.sdk.service.network.http;

import com.garbelix.sdk.service.network.http.request.HTTPRequest;
import com.garbelix.sdk.service.network.http.response.HTTPResponse;

/**
 * Sees every request of a client before it is sent (on a copy that it may change) and its
 * outcome; interceptors with a higher priority run first.
 */
public interface HTTPInterceptor {

    void interceptRequest(HTTPRequest request);

    /**
     * @param request          the request as the caller built it
     * @param processedRequest the copy that was sent, after every interceptor
     */
    void interceptResponse(HTTPRequest request, HTTPRequest processedRequest, HTTPResponse response);

    void interceptException(HTTPRequest request, HTTPRequest processedRequest, HTTPException exception);

    /**
     * Ordering key where larger values run earlier; for equal values the interface fixes no order.
     */
    int priority();
}
