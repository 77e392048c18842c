/*
 * Sends HTTP requests against one fixed base URL and hands each call to call.enqueue with the
 * caller's callback. The constructor parses the base URL once. Each verb method prefixes that text
 * to the path, builds an HTTPRequest, gets a call from restAPIClient, enqueues it and returns the
 * call. No failover and no change to the request config happen here; a given config goes to the
 * builder as is.
 */
package com.garbelix.operations.migrate.service.request.api;

import com.garbelix.operations.migrate.service.network.http.HTTPCall;
import com.garbelix.operations.migrate.service.network.http.HTTPClient;
import com.garbelix.operations.migrate.service.network.http.request.HTTPRequest;
import com.garbelix.operations.migrate.service.network.http.request.HTTPRequestBody;
import com.garbelix.operations.migrate.service.network.http.request.HTTPRequestConfig;
import com.garbelix.operations.migrate.service.network.http.request.HTTPRequestHeadersDelegate;
import com.garbelix.operations.migrate.service.network.http.request.HTTPRequestStringBody;
import com.garbelix.operations.migrate.service.network.http.request.HTTPRequestWriteListener;
import com.garbelix.operations.migrate.utils.Log;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.Map;

public class SingleLinkImpl extends BaseHTTPService {

    private final static String TAG = "SingleLinkHTTPServiceImpl";

    /**
     * Null when the constructor got a null, empty or malformed string; the methods then use the
     * path as the whole URL.
     */
    protected URL baseUrl;

    public SingleLinkImpl(String baseUrlString, HTTPClient restAPIClient) {

        super(restAPIClient);

        // Null and empty strings are skipped without logging, which leaves baseUrl null.
        if (baseUrlString != null && !"".equals(baseUrlString)) {

            try {
                baseUrl = new URL(baseUrlString);
            } catch (MalformedURLException e) {
                // A malformed base is only logged. The object is still built, and later requests
                // fall back to the bare path.
                Log.e(TAG, "", e);
            }
        }
    }

    @Override
    public HTTPCall get(String path, Map<String, String> query, Map<String, String> headers,
                        HTTPServiceCallback httpServiceCallback) {
        // Delegates with enableDoOutput false, so the query map goes into the URL.
        return get(path, query, headers, false, httpServiceCallback);
    }

    @Override
    public HTTPCall head(String path, Map<String, String> query, Map<String, String> headers,
                         HTTPServiceCallback httpServiceCallback) {

        // Without a client no call is made and the callback is never invoked; every verb method
        // here repeats this check.
        if (restAPIClient == null) {
            return null;
        }

        HTTPRequest.Builder builder = new HTTPRequest.Builder();

        // No separator is inserted: base text ".../api/" with path "users" gives ".../api/users",
        // while ".../api" with "users" gives ".../apiusers". Either the base text or the path must
        // supply the slash.
        String url = baseUrl != null ? baseUrl.toString() + path : path;

        builder.url(url, query);

        builder.method("HEAD");
        builder.headers(headers);
        // The identity content coding tells the server not to compress the response.
        builder.acceptEncoding("identity");

        HTTPRequest request = builder.build();

        HTTPCall call = restAPIClient.request(request);

        // The callback is handed to enqueue instead of receiving a response here, so this method
        // returns the call without waiting for a result.
        call.enqueue(httpServiceCallback);

        return call;

    }

    @Override
    public HTTPCall post(String path, Map<String, String> headers, Map<String, String> body,
                         HTTPServiceCallback httpServiceCallback) {

        if (restAPIClient == null) {
            return null;
        }

        // The map is sent as a string body, with no query string and no config, headers delegate
        // or write listener.
        String url = baseUrl != null ? baseUrl.toString() + path : path;

        HTTPRequest request = new HTTPRequest.Builder()
                .url(url).method("POST").headers(headers).body(new HTTPRequestStringBody(body))
                .build();

        HTTPCall call = restAPIClient.request(request);

        call.enqueue(httpServiceCallback);

        return call;
    }

    @Override
    public HTTPCall put(String path, Map<String, String> headers, Map<String, String> query,
                        HTTPRequestBody params, HTTPRequestHeadersDelegate headersDelegate,
                        HTTPRequestWriteListener writeListener, HTTPRequestConfig requestConfig,
                        HTTPServiceCallback httpServiceCallback) {

        if (restAPIClient == null) {
            return null;
        }

        HTTPRequest.Builder builder = new HTTPRequest.Builder();

        String url = baseUrl != null ? baseUrl.toString() + path : path;

        // The query map is added to the URL, while params becomes the body.
        builder.url(url, query);

        // requestConfig is passed through as given, even when it is null.
        builder.method("PUT").headers(headers).body(params)
                .headersDelegate(headersDelegate).writeListener(writeListener).requestConfig(requestConfig);

        HTTPRequest request = builder.build();

        HTTPCall call = restAPIClient.request(request);

        call.enqueue(httpServiceCallback);

        return call;
    }

    @Override
    public HTTPCall get(String path, Map<String, String> query, Map<String, String> headers,
                        boolean enableDoOutput, HTTPServiceCallback httpServiceCallback) {

        if (restAPIClient == null) {
            return null;
        }

        HTTPRequest.Builder builder = new HTTPRequest.Builder();

        String url = (baseUrl != null) ? (baseUrl.toString() + path) : path;

        // With output enabled, the query map is written as a string body and the URL carries no
        // query; otherwise the map is appended to the URL.
        if (enableDoOutput) {

            builder.url(url);
            builder.body(new HTTPRequestStringBody(query));
        } else {
            builder.url(url, query);
        }

        builder.method("GET");
        builder.setEnableDoOutput(enableDoOutput);
        builder.headers(headers);

        HTTPRequest request = builder.build();

        HTTPCall call = restAPIClient.request(request);

        call.enqueue(httpServiceCallback);

        return call;
    }

    @Override
    public HTTPCall post(String path, Map<String, String> headers, Map<String, String> query,
                         HTTPRequestHeadersDelegate headersDelegate, HTTPRequestConfig requestConfig,
                         HTTPServiceCallback httpServiceCallback) {

        if (restAPIClient == null) {
            return null;
        }

        String url = baseUrl != null ? baseUrl.toString() + path : path;

        // The query map becomes the body and the URL has no query string; the headers delegate and
        // config are kept.
        HTTPRequest request = new HTTPRequest.Builder()
                .url(url).method("POST").headers(headers)
                .body(new HTTPRequestStringBody(query))
                .headersDelegate(headersDelegate).requestConfig(requestConfig).build();

        HTTPCall call = restAPIClient.request(request);

        call.enqueue(httpServiceCallback);

        return call;
    }

    @Override
    public HTTPCall post(String path, Map<String, String> headers, HTTPRequestBody params,
                         HTTPRequestHeadersDelegate headersDelegate, HTTPRequestConfig requestConfig,
                         HTTPServiceCallback httpServiceCallback) {
        // A body-only POST forwards a null query map through the overloads below.
        return post(path, headers, null, params, headersDelegate, requestConfig, httpServiceCallback);
    }

    @Override
    public HTTPCall post(String path, Map<String, String> headers, Map<String, String> query,
                         HTTPRequestBody params, HTTPRequestHeadersDelegate headersDelegate,
                         HTTPRequestConfig requestConfig, HTTPServiceCallback httpServiceCallback) {
        // Adds a null write listener for the full overload.
        return post(path, headers, query, params, headersDelegate, null, requestConfig, httpServiceCallback);
    }

    /**
     * Full POST: query map in the URL, plus the body, headers delegate, write listener and config
     * as given. Both shorter post overloads that take an HTTPRequestBody end here.
     */
    @Override
    public HTTPCall post(String path, Map<String, String> headers, Map<String, String> query,
                         HTTPRequestBody params, HTTPRequestHeadersDelegate headersDelegate,
                         HTTPRequestWriteListener writeListener, HTTPRequestConfig requestConfig,
                         HTTPServiceCallback httpServiceCallback) {

        if (restAPIClient == null) {
            return null;
        }

        HTTPRequest.Builder builder = new HTTPRequest.Builder();

        String url = baseUrl != null ? baseUrl.toString() + path : path;

        builder.url(url, query);

        builder.method("POST").headers(headers).body(params)
                .headersDelegate(headersDelegate).writeListener(writeListener).requestConfig(requestConfig);

        HTTPRequest request = builder.build();

        HTTPCall call = restAPIClient.request(request);

        call.enqueue(httpServiceCallback);

        return call;
    }

    @Override
    public HTTPCall get(String path, Map<String, String> query, Map<String, String> headers,
                        HTTPRequestHeadersDelegate headersDelegate, HTTPRequestConfig requestConfig,
                        HTTPServiceCallback httpServiceCallback) {

        if (restAPIClient == null) {
            return null;
        }

        HTTPRequest.Builder builder = new HTTPRequest.Builder();

        String url = baseUrl != null ? baseUrl.toString() + path : path;

        // The query map is appended to the URL, and the headers delegate and config are passed
        // through unchanged.
        builder.url(url, query);

        builder.method("GET").headers(headers)
                .headersDelegate(headersDelegate).requestConfig(requestConfig);

        HTTPRequest request = builder.build();

        HTTPCall call = restAPIClient.request(request);

        call.enqueue(httpServiceCallback);

        return call;
    }
}
