/*
 * Declares how callers issue GET, HEAD, POST and PUT requests by path, with query and header maps,
 * an optional body, a delegate that adds headers, a write listener for upload progress, a request
 * config and a result callback. Each method hands back the HTTPCall it created, so the caller can
 * cancel or execute it. The overloads differ only in which of these extras they take. An
 * implementation decides how the path is joined to its base URL and when the callback runs.
 */
package com.garbelix.operations.migrate.service.request.api;

import com.garbelix.operations.migrate.service.network.http.HTTPCall;
import com.garbelix.operations.migrate.service.network.http.request.HTTPRequestBody;
import com.garbelix.operations.migrate.service.network.http.request.HTTPRequestConfig;
import com.garbelix.operations.migrate.service.network.http.request.HTTPRequestHeadersDelegate;
import com.garbelix.operations.migrate.service.network.http.request.HTTPRequestWriteListener;

import java.util.Map;

/**
 * Requests by path against the service's base URL(s); each returns the started call.
 */
public interface HTTPService {

    HTTPCall get(String path, Map<String, String> query, Map<String, String> headers, HTTPServiceCallback callback);

    /**
     * enableDoOutput is the only extra here; the other arguments match the four-argument GET.
     */
    HTTPCall get(String path, Map<String, String> query, Map<String, String> headers, boolean enableDoOutput,
                 HTTPServiceCallback callback);

    /**
     * headersDelegate supplies further headers next to the fixed map; requestConfig carries
     * per-request settings.
     */
    HTTPCall get(String path, Map<String, String> query, Map<String, String> headers,
                 HTTPRequestHeadersDelegate headersDelegate, HTTPRequestConfig requestConfig, HTTPServiceCallback callback);

    HTTPCall head(String path, Map<String, String> query, Map<String, String> headers, HTTPServiceCallback callback);

    HTTPCall post(String path, Map<String, String> query, Map<String, String> headers, HTTPServiceCallback callback);

    HTTPCall post(String path, Map<String, String> query, Map<String, String> headers,
                  HTTPRequestHeadersDelegate headersDelegate, HTTPRequestConfig requestConfig, HTTPServiceCallback callback);

    /**
     * This overload takes a body but no fixed header map, so any headers must come from
     * headersDelegate.
     */
    HTTPCall post(String path, Map<String, String> query, HTTPRequestBody body,
                  HTTPRequestHeadersDelegate headersDelegate, HTTPRequestConfig requestConfig, HTTPServiceCallback callback);

    HTTPCall post(String path, Map<String, String> query, Map<String, String> headers, HTTPRequestBody body,
                  HTTPRequestHeadersDelegate headersDelegate, HTTPRequestConfig requestConfig, HTTPServiceCallback callback);

    /**
     * Unlike the POST overloads above, headers comes before query here, so callers must pass the
     * two maps in this order.
     */
    HTTPCall post(String path, Map<String, String> headers, Map<String, String> query, HTTPRequestBody body,
                  HTTPRequestHeadersDelegate headersDelegate, HTTPRequestWriteListener writeListener,
                  HTTPRequestConfig requestConfig, HTTPServiceCallback callback);

    /**
     * Same argument order as the last POST, headers before query; LegacyServiceClient.putFile
     * relies on this order.
     */
    HTTPCall put(String path, Map<String, String> headers, Map<String, String> query, HTTPRequestBody body,
                 HTTPRequestHeadersDelegate headersDelegate, HTTPRequestWriteListener writeListener,
                 HTTPRequestConfig requestConfig, HTTPServiceCallback callback);
}
