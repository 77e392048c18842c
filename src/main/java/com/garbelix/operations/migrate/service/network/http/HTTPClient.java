/*
 * Builds HTTPCall objects for requests. Shared headers and interceptors are set on the client
 * rather than on each request.
 */
package com.garbelix.operations.migrate.service.network.http;

import com.garbelix.operations.migrate.service.network.http.request.HTTPRequest;

import java.util.Map;

public interface HTTPClient {

    void addHTTPInterceptor(HTTPInterceptor interceptor);

    void removeHTTPInterceptor(HTTPInterceptor interceptor);

    HTTPCall request(HTTPRequest request);

    void setHeaders(Map<String, String> headers);
}
