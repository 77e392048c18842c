/*
 * Gateway version of SingleLinkImpl: it registers a HeaderIGXVerInterceptor on construction and,
 * in every overridden get, getSync and post overload, wraps the caller's callback in an
 * APIGatewayHTTPServiceCallback carrying the stored handler and config before handing the
 * unchanged other arguments to the superclass. The caller's callback still receives each result,
 * while 401 gateway errors also reach the handler or the log. Instances come from create, which
 * takes its HTTP client from Factory.httpFactory().
 */
package com.garbelix.sdk.service.request.api;

import com.garbelix.sdk.service.interceptors.HeaderIGXVerInterceptor;
import com.garbelix.sdk.service.network.http.HTTPCall;
import com.garbelix.sdk.service.network.http.HTTPClient;
import com.garbelix.sdk.service.network.http.request.HTTPRequestBody;
import com.garbelix.sdk.service.network.http.request.HTTPRequestConfig;
import com.garbelix.sdk.service.network.http.request.HTTPRequestHeadersDelegate;
import com.garbelix.sdk.service.network.http.request.HTTPRequestWriteListener;
import com.garbelix.sdk.utils.factory.Factory;

import java.util.Map;

public class APIGatewaySingleLinkImpl extends SingleLinkImpl {
    private static final String TAG = "APIGatewaySingleLinkImpl";

    private APIGatewayHTTPServiceCallback.Handler handler;
    private APIGatewayConfig config;

    /**
     * Private, so instances come only from create; the interceptor is registered once per
     * instance.
     */
    private APIGatewaySingleLinkImpl(
        String baseUrl,
        HTTPClient httpClient,
        APIGatewayHTTPServiceCallback.Handler handler,
        APIGatewayConfig config
    ) {
        super(baseUrl, httpClient);
        this.addHTTPInterceptor(new HeaderIGXVerInterceptor());
        this.handler = handler;
        this.config = config;
    }

    /**
     * Each call makes a new HTTP client through the factory; handler and config may be null, and
     * the wrapper then skips the matching step.
     */
    public static APIGatewaySingleLinkImpl create(
        String baseURL,
        APIGatewayHTTPServiceCallback.Handler handler,
        APIGatewayConfig config
    ) {
        return new APIGatewaySingleLinkImpl(baseURL, Factory.httpFactory().createHTTPClient(), handler, config);
    }

    @Override
    public HTTPCall get(
        String path,
        Map<String, String> headers,
        Map<String, String> queries,
        HTTPServiceCallback resultCallback
    ) {
        // The parameter is reassigned with the wrapper; a null resultCallback is still wrapped,
        // and the wrapper then ignores every result because its wrapped callback is null.
        resultCallback = new APIGatewayHTTPServiceCallback(resultCallback, handler, config);
        return super.get(path, headers, queries, resultCallback);
    }

    @Override
    public void getSync(
        String path,
        Map<String, String> headers, 
        Map<String, String> queries,
        boolean preferredCacheFirst, 
        HTTPServiceCallback resultCallback
    ) {
        // Same wrapping for the synchronous form; preferredCacheFirst is passed on as given.
        resultCallback = new APIGatewayHTTPServiceCallback(resultCallback, handler, config);
        super.getSync(path, headers, queries, preferredCacheFirst, resultCallback);
    }

    @Override
    public HTTPCall post(
        String path,
        Map<String, String> headers,
        Map<String, String> queries,
        HTTPServiceCallback resultCallback
    ) {
        // Wrapping happens before the call is created, so the returned HTTPCall already reports
        // through the gateway wrapper.
        resultCallback = new APIGatewayHTTPServiceCallback(resultCallback, handler, config);
        return super.post(path, headers, queries, resultCallback);
    }

    @Override
    public HTTPCall get(
        String path,
        Map<String, String> headers,
        Map<String, String> queries,
        boolean preferredCacheFirst, 
        HTTPServiceCallback resultCallback
    ) {
        // Cache-preference form of get; only the callback differs from what the caller passed.
        resultCallback = new APIGatewayHTTPServiceCallback(resultCallback, handler, config);
        return super.get(path, headers, queries, preferredCacheFirst, resultCallback);
    }

    @Override
    public void getSync(
        String path,
        Map<String, String> headers, 
        Map<String, String> queries,
        HTTPRequestHeadersDelegate httpHeadersDelegate,
        HTTPRequestConfig httpRequestConfig,
        HTTPServiceCallback resultCallback
    ) {
        // The headers delegate and request config reach the superclass untouched; only the
        // callback is replaced.
        resultCallback = new APIGatewayHTTPServiceCallback(resultCallback, handler, config);
        super.getSync(path, headers, queries, httpHeadersDelegate, httpRequestConfig, resultCallback);
    }

    @Override
    public HTTPCall post(
        String path,
        Map<String, String> headers,
        Map<String, String> queries,
        HTTPRequestHeadersDelegate httpHeadersDelegate,
        HTTPRequestConfig httpRequestConfig,
        HTTPServiceCallback resultCallback
    ) {
        // Post without a body object; queries, delegate and config are passed through as given.
        resultCallback = new APIGatewayHTTPServiceCallback(resultCallback, handler, config);
        return super.post(path, headers, queries, httpHeadersDelegate, httpRequestConfig, resultCallback);
    }

    @Override
    public HTTPCall get(
        String path,
        Map<String, String> headers,
        Map<String, String> queries,
        HTTPRequestHeadersDelegate httpHeadersDelegate,
        HTTPRequestConfig httpRequestConfig,
        HTTPServiceCallback resultCallback
    ) {
        // Get with delegate and config; the handler and config given to the wrapper are this
        // instance's fields, not the request's config.
        resultCallback = new APIGatewayHTTPServiceCallback(resultCallback, handler, config);
        return super.get(path, headers, queries, httpHeadersDelegate, httpRequestConfig, resultCallback);
    }

    @Override
    public HTTPCall post(
        String path,
        Map<String, String> headers,
        HTTPRequestBody httpRequestBody,
        HTTPRequestHeadersDelegate httpHeadersDelegate,
        HTTPRequestConfig httpRequestConfig,
        HTTPServiceCallback resultCallback
    ) {
        // Body-carrying post without queries; the same gateway wrapper is applied as in the other
        // overloads.
        resultCallback = new APIGatewayHTTPServiceCallback(resultCallback, handler, config);
        return super.post(path, headers, httpRequestBody, httpHeadersDelegate, httpRequestConfig, resultCallback);
    }

    @Override
    public HTTPCall post(
        String path,
        Map<String, String> headers,
        Map<String, String> queries,
        HTTPRequestBody httpRequestBody,
        HTTPRequestHeadersDelegate httpHeadersDelegate,
        HTTPRequestConfig httpRequestConfig,
        HTTPServiceCallback resultCallback
    ) {
        // Post with both queries and a body; every argument except the callback is passed to the
        // superclass unchanged.
        resultCallback = new APIGatewayHTTPServiceCallback(resultCallback, handler, config);
        return super.post(
            path, headers, queries, httpRequestBody, httpHeadersDelegate, httpRequestConfig, resultCallback
        );
    }

    @Override
    public HTTPCall post(
        String path,
        Map<String, String> headers,
        Map<String, String> queries,
        HTTPRequestBody httpRequestBody,
        HTTPRequestHeadersDelegate httpHeadersDelegate,
        HTTPRequestWriteListener httpRequestWriteListener,
        HTTPRequestConfig httpRequestConfig,
        HTTPServiceCallback resultCallback
    ) {
        // Same wrapping for the overload that also takes a write listener, which is passed through
        // untouched.
        resultCallback = new APIGatewayHTTPServiceCallback(resultCallback, handler, config);
        return super.post(
            path, headers, queries, httpRequestBody, httpHeadersDelegate, httpRequestWriteListener, httpRequestConfig,
            resultCallback
        );
    }
}
