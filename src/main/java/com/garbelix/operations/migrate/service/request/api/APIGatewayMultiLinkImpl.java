/*
 * Adds the gateway 401 handling to MultiLinkImpl. Each sending overload replaces the caller's
 * callback with a new APIGatewayHTTPServiceCallback holding this instance's handler and config.
 * All other arguments pass to the superclass unchanged, and the HTTPCall it returns is returned as
 * is.
 */
package com.garbelix.operations.migrate.service.request.api;

import android.content.Context;

import com.garbelix.operations.migrate.service.network.http.HTTPCall;
import com.garbelix.operations.migrate.service.network.http.HTTPClient;
import com.garbelix.operations.migrate.service.network.http.request.HTTPRequestBody;
import com.garbelix.operations.migrate.service.network.http.request.HTTPRequestConfig;
import com.garbelix.operations.migrate.service.network.http.request.HTTPRequestHeadersDelegate;
import com.garbelix.operations.migrate.service.network.http.request.HTTPRequestWriteListener;
import com.garbelix.operations.migrate.utils.common.ServiceURLBuilder;

import java.util.Map;

/**
 * The gateway over several prefixes: every request's callback is wrapped in an
 * APIGatewayHTTPServiceCallback. Only the overloads that send are wrapped, since the others end in
 * them.
 */
public class APIGatewayMultiLinkImpl extends MultiLinkImpl {

    /**
     * Shared by every wrapper this instance creates; either may be null, which the wrapper checks
     * before use.
     */
    private final APIGatewayHTTPServiceCallback.Handler handler;
    private final APIGatewayConfigProxy config;

    public APIGatewayMultiLinkImpl(Context context, HTTPClient client, ServiceURLBuilder serviceURLBuilder,
                                   APIGatewayHTTPServiceCallback.Handler handler, APIGatewayConfigProxy config) {
        super(context, client, serviceURLBuilder);
        this.handler = handler;
        this.config = config;
    }

    /**
     * A fresh wrapper for each request. A null callback is still wrapped, so the 401 checks run
     * even when the caller wants no result.
     */
    private HTTPServiceCallback wrap(HTTPServiceCallback callback) {
        return new APIGatewayHTTPServiceCallback(callback, handler, config);
    }

    @Override
    public HTTPCall get(String path, Map<String, String> query, Map<String, String> headers, boolean enableDoOutput,
                        HTTPServiceCallback callback) {
        // Only the callback changes; path, query, headers and the output flag are passed on
        // exactly as given.
        return super.get(path, query, headers, enableDoOutput, wrap(callback));
    }

    @Override
    public HTTPCall get(String path, Map<String, String> query, Map<String, String> headers,
                        HTTPRequestHeadersDelegate headersDelegate, HTTPRequestConfig requestConfig, HTTPServiceCallback callback) {
        return super.get(path, query, headers, headersDelegate, requestConfig, wrap(callback));
    }

    @Override
    public HTTPCall head(String path, Map<String, String> query, Map<String, String> headers, HTTPServiceCallback callback) {
        // This overload takes no body, config or delegate, so head requests reach the superclass
        // with just path, query and headers.
        return super.head(path, query, headers, wrap(callback));
    }

    @Override
    public HTTPCall post(String path, Map<String, String> headers, Map<String, String> query, HTTPRequestBody body,
                         HTTPRequestHeadersDelegate headersDelegate, HTTPRequestWriteListener writeListener,
                         HTTPRequestConfig requestConfig, HTTPServiceCallback callback) {
        // Here headers comes before query, the reverse of get and head. Both are Map<String,
        // String>, so swapped arguments at a call site still compile.
        return super.post(path, headers, query, body, headersDelegate, writeListener, requestConfig, wrap(callback));
    }

    @Override
    public HTTPCall put(String path, Map<String, String> headers, Map<String, String> query, HTTPRequestBody body,
                        HTTPRequestHeadersDelegate headersDelegate, HTTPRequestWriteListener writeListener,
                        HTTPRequestConfig requestConfig, HTTPServiceCallback callback) {
        // Same parameter order as post, with headers before query.
        return super.put(path, headers, query, body, headersDelegate, writeListener, requestConfig, wrap(callback));
    }
}
