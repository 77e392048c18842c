/*
 * Contract for an HTTP client with a changeable interceptor list, client-wide headers, and
 * requests returned as calls that run later.
 */
package com.garbelix.sdk.service.network.http;

import com.garbelix.sdk.service.network.http.request.HTTPRequest;

import java.util.Map;

public interface HTTPClient {
    boolean DEFAULT_SHOULD_RETRY = true;

    void addHTTPInterceptor(HTTPInterceptor interceptor);

    void removeHTTPInterceptor(HTTPInterceptor interceptor);

    HTTPCall request(HTTPRequest request);

    void setHeaders(Map<String, String> headers);
}
