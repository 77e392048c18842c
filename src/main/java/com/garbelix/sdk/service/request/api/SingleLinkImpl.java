/*
 * Sends HTTP requests through the client inherited from BaseHTTPService. It joins an optional base
 * URL to each relative path by plain string concatenation. Every method first checks that the
 * client exists and otherwise returns null, or returns without calling the callback in the
 * synchronous variants. Asynchronous methods enqueue the built HTTPCall with the callback and
 * return it, while getSync blocks and sends the outcome to onConnectionError or onResponse itself.
 * The shorter post overloads fill in nulls and end in the eight-argument post.
 */
package com.garbelix.sdk.service.request.api;

import com.garbelix.sdk.service.network.http.HTTPCall;
import com.garbelix.sdk.service.network.http.HTTPClient;
import com.garbelix.sdk.service.network.http.HTTPResult;
import com.garbelix.sdk.service.network.http.request.HTTPRequest;
import com.garbelix.sdk.service.network.http.request.HTTPRequestBody;
import com.garbelix.sdk.service.network.http.request.HTTPRequestConfig;
import com.garbelix.sdk.service.network.http.request.HTTPRequestHeadersDelegate;
import com.garbelix.sdk.service.network.http.request.HTTPRequestStringBody;
import com.garbelix.sdk.service.network.http.request.HTTPRequestWriteListener;
import com.garbelix.util.LogUtils;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.Map;

public class SingleLinkImpl extends BaseHTTPService {
    private static final String TAG = "SingleLinkHTTPServiceImpl";

    /**
     * Stays null when the constructor gets a null, empty or malformed string, and every method
     * then uses the given uri as the complete URL.
     */
    protected URL baseUrl;

    public SingleLinkImpl(final String baseUrl, final HTTPClient restAPIClient) {
        super(restAPIClient);

        // An empty or null base URL is not an error; it just leaves baseUrl null so callers can
        // pass absolute URLs.
        if (baseUrl == null || "".equals(baseUrl)) {
            return;
        }

        try {
            this.baseUrl = new URL(baseUrl);
        } catch (final MalformedURLException e) {
            // A malformed base URL is only logged, so construction still succeeds and the object
            // behaves as if no base URL was given.
            LogUtils.e(TAG, "", e);
        }
    }

    @Override
    public HTTPCall get(final String uri, final Map<String, String> parameters, final Map<String, String> headers, final HTTPServiceCallback callback) {
        // Delegates to the five-argument get with toJSON false, so parameters go through the
        // two-argument url builder rather than a body.
        return this.get(uri, parameters, headers, false, callback);
    }

    @Override
    public void getSync(final String url, final Map<String, String> parameters, final Map<String, String> headers, final boolean toJSON, final HTTPServiceCallback callback) {
        // With no client this returns silently and the callback is never invoked, so callers
        // cannot rely on being notified.
        if (this.restAPIClient == null) {
            return;
        }

        final HTTPRequest.Builder builder = new HTTPRequest.Builder();
        // With toJSON the parameters become a string body and doOutput is enabled, even though the
        // method is GET; otherwise they go to the builder's url overload and no body is set.
        if (toJSON) {
            // The base is prepended without adding a separator: a base ending in "/api" with url
            // "/users" gives ".../api/users", but url "users" would give ".../apiusers".
            builder.url(this.baseUrl != null ? this.baseUrl.toString() + url : url);
            builder.body(new HTTPRequestStringBody(parameters));
        } else {
            builder.url(this.baseUrl != null ? this.baseUrl.toString() + url : url, parameters);
        }
        builder.method("GET");
        builder.setEnableDoOutput(toJSON);
        builder.headers(headers);
        final HTTPRequest request = builder.build();
        final HTTPCall call = this.restAPIClient.request(request);
        // execute runs on the calling thread, so this method blocks until the request completes or
        // fails.
        final HTTPResult result = call.execute();
        // A result exception takes precedence over any response. The error callback gets the
        // locally built request, while the success callback gets the request recorded in the
        // result.
        if (result.getException() != null) {
            callback.onConnectionError(request, result.getException());
        } else {
            callback.onResponse(result.getOriginalRequest(), result.getResponse());
        }
    }

    @Override
    public HTTPCall post(final String uri, final Map<String, String> headers, final Map<String, String> parameters, final HTTPServiceCallback callback) {
        // Returns null instead of a call when there is no client, so callers must null-check the
        // returned HTTPCall.
        if (this.restAPIClient == null) {
            return null;
        }

        // The parameters are sent only as a string body here, and no headers delegate, write
        // listener or request config is attached.
        final HTTPRequest request = new HTTPRequest.Builder()
                .url(this.baseUrl != null ? this.baseUrl.toString() + uri : uri)
                .method("POST")
                .headers(headers)
                .body(new HTTPRequestStringBody(parameters))
                .build();
        final HTTPCall call = this.restAPIClient.request(request);
        call.enqueue(callback);
        return call;
    }

    @Override
    public HTTPCall put(final String uri, final Map<String, String> headers, final Map<String, String> parameters, final HTTPRequestBody body,
                        final HTTPRequestHeadersDelegate requestHeadersDelegate, final HTTPRequestWriteListener requestWriteListener,
                        final HTTPRequestConfig requestConfig, final HTTPServiceCallback callback) {
        if (this.restAPIClient == null) {
            return null;
        }

        // The caller supplies the body, so the parameters are handed to the url overload instead
        // of being serialised into the body.
        final HTTPRequest request = new HTTPRequest.Builder()
                .url(this.baseUrl != null ? this.baseUrl.toString() + uri : uri, parameters)
                .method("PUT")
                .headers(headers)
                .body(body)
                .headersDelegate(requestHeadersDelegate)
                .writeListener(requestWriteListener)
                .requestConfig(requestConfig)
                .build();
        final HTTPCall call = this.restAPIClient.request(request);
        call.enqueue(callback);
        return call;
    }

    @Override
    public HTTPCall get(final String uri, final Map<String, String> parameters, final Map<String, String> headers, final boolean toJSON, final HTTPServiceCallback callback) {
        if (this.restAPIClient == null) {
            return null;
        }

        final HTTPRequest.Builder builder = new HTTPRequest.Builder();
        // Same split as getSync: toJSON sends the parameters as a string body with doOutput on,
        // otherwise they are given with the URL.
        if (toJSON) {
            builder.url(this.baseUrl != null ? this.baseUrl.toString() + uri : uri);
            builder.body(new HTTPRequestStringBody(parameters));
        } else {
            builder.url(this.baseUrl != null ? this.baseUrl.toString() + uri : uri, parameters);
        }
        builder.method("GET");
        builder.setEnableDoOutput(toJSON);
        builder.headers(headers);
        final HTTPRequest request = builder.build();
        final HTTPCall call = this.restAPIClient.request(request);
        // enqueue returns at once and the client calls the callback later; the call object is
        // returned as the caller's handle on the pending request.
        call.enqueue(callback);
        return call;
    }

    @Override
    public HTTPCall post(final String uri, final Map<String, String> headers, final Map<String, String> parameters, final HTTPRequestHeadersDelegate requestHeadersDelegate, final HTTPRequestConfig requestConfig, final HTTPServiceCallback callback) {
        if (this.restAPIClient == null) {
            return null;
        }

        // Unlike the four-argument post, this one also attaches a headers delegate and request
        // config, but still sends the parameters as a string body.
        final HTTPRequest request = new HTTPRequest.Builder()
                .url(this.baseUrl != null ? this.baseUrl.toString() + uri : uri)
                .method("POST")
                .headers(headers)
                .body(new HTTPRequestStringBody(parameters))
                .headersDelegate(requestHeadersDelegate)
                .requestConfig(requestConfig)
                .build();
        final HTTPCall call = this.restAPIClient.request(request);
        call.enqueue(callback);
        return call;
    }

    @Override
    public HTTPCall get(final String uri, final Map<String, String> parameters, final Map<String, String> headers, final HTTPRequestHeadersDelegate requestHeadersDelegate, final HTTPRequestConfig requestConfig, final HTTPServiceCallback callback) {
        if (this.restAPIClient == null) {
            return null;
        }

        // This variant has no toJSON mode; the parameters are always given with the URL and no
        // body is set.
        final HTTPRequest request = new HTTPRequest.Builder()
                .url(this.baseUrl != null ? this.baseUrl.toString() + uri : uri, parameters)
                .method("GET")
                .headers(headers)
                .headersDelegate(requestHeadersDelegate)
                .requestConfig(requestConfig)
                .build();
        final HTTPCall call = this.restAPIClient.request(request);
        call.enqueue(callback);
        return call;
    }

    @Override
    public void getSync(final String url, final Map<String, String> parameters, final Map<String, String> headers,
                        final HTTPRequestHeadersDelegate requestHeadersDelegate, final HTTPRequestConfig requestConfig, final HTTPServiceCallback callback) {
        if (this.restAPIClient == null) {
            return;
        }

        final HTTPRequest request = new HTTPRequest.Builder()
                .url(this.baseUrl != null ? this.baseUrl.toString() + url : url, parameters)
                .method("GET")
                .headers(headers)
                .headersDelegate(requestHeadersDelegate)
                .requestConfig(requestConfig)
                .build();

        // Blocks like the other getSync, then reports through the callback using the same
        // exception-first rule.
        final HTTPResult result = this.restAPIClient.request(request).execute();
        if (result.getException() != null) {
            callback.onConnectionError(request, result.getException());

        } else {
            callback.onResponse(result.getOriginalRequest(), result.getResponse());
        }
    }

    @Override
    public HTTPCall post(final String url, final Map<String, String> headers, final HTTPRequestBody body,
                    final HTTPRequestHeadersDelegate requestHeadersDelegate, final HTTPRequestConfig requestConfig, final HTTPServiceCallback callback) {
        // Passes null parameters, so only the caller's body carries data and the URL gets nothing
        // extra.
        return this.post(url, headers, null, body, requestHeadersDelegate, requestConfig, callback);
    }

    @Override
    public HTTPCall post(final String url, final Map<String, String> headers, final Map<String, String> parameters, final HTTPRequestBody body,
                    final HTTPRequestHeadersDelegate requestHeadersDelegate, final HTTPRequestConfig requestConfig, final HTTPServiceCallback callback) {
        // Fills in a null write listener, so no write progress is reported for requests made
        // through this overload.
        return this.post(url, headers, parameters, body, requestHeadersDelegate, null, requestConfig, callback);
    }

    @Override
    public HTTPCall post(final String url, final Map<String, String> headers, final Map<String, String> parameters, final HTTPRequestBody body,
                    final HTTPRequestHeadersDelegate requestHeadersDelegate, final HTTPRequestWriteListener requestWriteListener, final HTTPRequestConfig requestConfig,
                    final HTTPServiceCallback callback) {
        // Every body-carrying post overload ends here. The parameters are given with the URL, and
        // the body, delegate, listener and config are passed to the builder as given.
        if (this.restAPIClient == null) {
            return null;
        }

        final HTTPRequest request = new HTTPRequest.Builder()
                .url(this.baseUrl != null ? this.baseUrl.toString() + url : url, parameters)
                .method("POST")
                .headers(headers)
                .body(body)
                .headersDelegate(requestHeadersDelegate)
                .writeListener(requestWriteListener)
                .requestConfig(requestConfig)
                .build();
        final HTTPCall call = this.restAPIClient.request(request);
        call.enqueue(callback);
        return call;
    }
}
