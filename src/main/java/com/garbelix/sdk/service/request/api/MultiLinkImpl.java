/*
 * Sends requests to an ordered list of base-URL prefixes taken from serviceURLBuilder, and falls
 * over from one prefix to the next. Each request first goes to the head prefix.
 * LinkSelectionStrategyCallbackR receives every outcome. On a response code other than 200 or 304,
 * or on a retryable exception, it removes the head of that list and repeat re-sends the same
 * HTTPRequest object to the new head. The first prefix that answers 200 or 304 is stored with
 * setPickPrefix. When more than one prefix exists, the client's own retry is switched off so that
 * only the failover retries.
 */
package com.garbelix.sdk.service.request.api;

import android.content.Context;

import com.garbelix.sdk.service.helper.prefixengine.LinkInfo;
import com.garbelix.sdk.service.network.http.HTTPCall;
import com.garbelix.sdk.service.network.http.HTTPClient;
import com.garbelix.sdk.service.network.http.HTTPException;
import com.garbelix.sdk.service.network.http.HTTPExceptionCode;
import com.garbelix.sdk.service.network.http.HTTPResult;
import com.garbelix.sdk.service.network.http.request.HTTPRequest;
import com.garbelix.sdk.service.network.http.request.HTTPRequestBody;
import com.garbelix.sdk.service.network.http.request.HTTPRequestConfig;
import com.garbelix.sdk.service.network.http.request.HTTPRequestHeadersDelegate;
import com.garbelix.sdk.service.network.http.request.HTTPRequestStringBody;
import com.garbelix.sdk.service.network.http.request.HTTPRequestWriteListener;
import com.garbelix.sdk.service.network.http.response.HTTPResponse;
import com.garbelix.sdk.utils.common.GPCServiceURLBuilder;
import com.garbelix.util.LogUtils;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.List;
import java.util.Map;

public class MultiLinkImpl extends BaseHTTPService {

    protected Context context;
    protected GPCServiceURLBuilder serviceURLBuilder;
    private static final String TAG = "MultiLinkImpl";

    public MultiLinkImpl(Context context, HTTPClient restAPIClient, GPCServiceURLBuilder serviceURLBuilder) {
        super(restAPIClient);
        this.restAPIClient = restAPIClient;
        this.serviceURLBuilder = serviceURLBuilder;
        this.context = context;
    }

    /**
     * The fallback config when a caller passes none. generatorHTTPRequestConfig then overwrites
     * its shouldRetry flag anyway.
     */
    public HTTPRequestConfig commonHTTPRequestConfig() {
        HTTPRequestConfig.Builder builder = new HTTPRequestConfig.Builder();
        builder.shouldRetry(false);
        return builder.build();
    }

    /**
     * When requestConfig is non-null it is changed in place rather than copied. For example, with
     * three prefixes shouldRetry is set to false, and with one prefix it is set to true.
     */
    public HTTPRequestConfig generatorHTTPRequestConfig(HTTPRequestConfig requestConfig) {
        HTTPRequestConfig config = requestConfig;
        if (config == null) {
            config = commonHTTPRequestConfig();
        }
        if (serviceURLBuilder.getPrefixes().size() > 1) {
            LogUtils.d(TAG, "link more than 1, close retry");
            config.setShouldRetry(false);
        } else {
            LogUtils.d(TAG, "link selected, retry");
            config.setShouldRetry(true);
        }
        return config;
    }

    @Override
    public void getSync(String path, Map<String, String> query, Map<String, String> parameters, boolean hasBody, HTTPServiceCallback callback) {
        if (restAPIClient == null) {
            return;
        }
        HTTPRequest.Builder builder = new HTTPRequest.Builder();
        if (hasBody) {
            HTTPRequestStringBody requestBody = new HTTPRequestStringBody(query);
            builder.body(requestBody);
        }
        HTTPRequestConfig requestConfig = generatorHTTPRequestConfig(null);
        builder.method("GET");
        builder.setEnableDoOutput(hasBody);
        builder.headers(parameters);
        builder.requestConfig(requestConfig);
        requestSync(builder, path, query, callback);
    }

    @Override
    public HTTPCall get(String path, Map<String, String> query, Map<String, String> parameters, HTTPServiceCallback callback) {
        return get(path, query, parameters, false, callback);
    }

    /**
     * Returns null without calling the callback when there is no client.
     */
    @Override
    public HTTPCall get(String path, Map<String, String> query, Map<String, String> headers, boolean hasBody, HTTPServiceCallback callback) {
        if (restAPIClient == null) {
            return null;
        }
        HTTPRequest.Builder builder = new HTTPRequest.Builder();
        if (hasBody) {
            HTTPRequestStringBody requestBody = new HTTPRequestStringBody(query);
            builder.body(requestBody);
        }
        HTTPRequestConfig requestConfig = generatorHTTPRequestConfig(null);
        builder.method("GET");
        builder.setEnableDoOutput(hasBody);
        builder.headers(headers);
        builder.requestConfig(requestConfig);
        return request(builder, path, query, callback);
    }

    @Override
    public HTTPCall post(String path, Map<String, String> query, Map<String, String> parameters, HTTPServiceCallback callback) {
        return post(path, query, parameters, null, null, callback);
    }


    @Override
    public HTTPCall post(String path, Map<String, String> query, Map<String, String> parameters, HTTPRequestHeadersDelegate headersDelegate, HTTPRequestConfig requestConfig, HTTPServiceCallback callback) {
        // Parameters become the body here. The overloads below pass null parameters, so no query
        // string is built from them.
        HTTPRequestStringBody body = new HTTPRequestStringBody(parameters);
        return post(path, query, body, headersDelegate, requestConfig, callback);
    }

    @Override
    public HTTPCall post(String path, Map<String, String> query, HTTPRequestBody requestBody, HTTPRequestHeadersDelegate headersDelegate, HTTPRequestConfig requestConfig, HTTPServiceCallback callback) {
        return post(path, query, null, requestBody, headersDelegate,requestConfig,callback);
    }

    @Override
    public HTTPCall post(String path, Map<String, String> query, Map<String, String> parameters,
                         HTTPRequestBody requestBody, HTTPRequestHeadersDelegate headersDelegate, HTTPRequestConfig requestConfig, HTTPServiceCallback callback) {
        return post(path, query, parameters, requestBody, headersDelegate,null,requestConfig,callback);
    }

    @Override
    public HTTPCall post(String path, Map<String, String> query, Map<String, String> parameters,
                         HTTPRequestBody requestBody, HTTPRequestHeadersDelegate headersDelegate, HTTPRequestWriteListener writeListener,
                         HTTPRequestConfig requestConfig, HTTPServiceCallback callback) {
        // In this overload the query map goes to the request headers and parameters are appended
        // to the URL by request().
        if (restAPIClient == null) {
            return null;
        }
        // May change the caller's config object; see generatorHTTPRequestConfig.
        requestConfig = generatorHTTPRequestConfig(requestConfig);
        HTTPRequest.Builder builder = new HTTPRequest.Builder();
        builder.method("POST")
                .headers(query)
                .body(requestBody)
                .headersDelegate(headersDelegate)
                .writeListener(writeListener)
                .requestConfig(requestConfig);

        return request(builder, path, parameters, callback);
    }

    @Override
    public HTTPCall put(String path, Map<String, String> query, Map<String, String> parameters, HTTPRequestBody requestBody,
                        HTTPRequestHeadersDelegate headersDelegate, HTTPRequestWriteListener writeListener, HTTPRequestConfig requestConfig, HTTPServiceCallback callback) {
        if (restAPIClient == null) {
            return null;
        }
        requestConfig = generatorHTTPRequestConfig(requestConfig);
        HTTPRequest.Builder builder = new HTTPRequest.Builder();
        builder.method("PUT")
                .headers(query)
                .body(requestBody)
                .headersDelegate(headersDelegate)
                .writeListener(writeListener)
                .requestConfig(requestConfig);

        return request(builder, path, parameters, callback);
    }

    @Override
    public void getSync(String path, Map<String, String> query, Map<String, String> parameters, HTTPRequestHeadersDelegate headersDelegate, HTTPRequestConfig requestConfig, HTTPServiceCallback callback) {
        if (restAPIClient == null) {
            return;
        }
        // Unlike the hasBody getSync, this variant has no body. It puts parameters in the headers
        // and query on the URL.
        requestConfig = generatorHTTPRequestConfig(requestConfig);
        HTTPRequest.Builder builder = new HTTPRequest.Builder();
        builder.method("GET")
                .headers(parameters)
                .headersDelegate(headersDelegate)
                .requestConfig(requestConfig);

        requestSync(builder, path, query, callback);
    }

    @Override
    public HTTPCall get(String path, Map<String, String> query, Map<String, String> parameters, HTTPRequestHeadersDelegate headersDelegate, HTTPRequestConfig requestConfig, HTTPServiceCallback callback) {
        if (restAPIClient == null) {
            return null;
        }
        requestConfig = generatorHTTPRequestConfig(requestConfig);
        HTTPRequest.Builder builder = new HTTPRequest.Builder();
        builder.method("GET")
                .headers(parameters)
                .headersDelegate(headersDelegate)
                .requestConfig(requestConfig);

        return request(builder, path, query, callback);
    }

    /**
     * Holds the same prefix list object that request() read from serviceURLBuilder, and shrinks it
     * as it fails over. Subclasses supply repeat, which must re-send the request to
     * prefixes.get(0).
     */
    public abstract static  class LinkSelectionStrategyCallbackR implements HTTPServiceCallback {
        private HTTPServiceCallback listener;
        private GPCServiceURLBuilder serviceURLBuilder;
        private Context context;
        private List<LinkInfo> prefixes;

        public LinkSelectionStrategyCallbackR(List<LinkInfo> prefixes, HTTPServiceCallback listener, GPCServiceURLBuilder serviceURLBuilder, Context context) {
            this.listener = listener;
            this.serviceURLBuilder = serviceURLBuilder;
            this.context = context;
            this.prefixes = prefixes;
        }

        /**
         * Only 200 and 304 count as success; a null response does not.
         */
        private boolean canSelectThisPrefixe(HTTPResponse response) {

            if (response == null) {
                return false;
            }

            if (200 != response.getCode() && response.getCode() != 304) {
                return false;
            } else {
                return true;
            }
        }

        /**
         * The inverse of canSelectThisPrefixe for a non-null response: any code other than 200 or
         * 304 asks for the next prefix.
         */
        private boolean isNeedRetry(HTTPResponse response) {
            if (200 != response.getCode() && response.getCode() != 304) {
                LogUtils.d(TAG, "HTTP Response code is not Available.");
                return true;
            } else {
                LogUtils.d(TAG, "HTTP Response success.");
                return false;
            }
        }

        /**
         * Does not fail over when the network is reported unavailable or when the exception code
         * is REQUEST_THROW_RUNTIME_EXCEPTION_FAIL. Any other exception moves on to the next
         * prefix.
         */
        private boolean isNeedRetry(HTTPException exception) {
            if (false == exception.isNetworkAvailable()) {
                LogUtils.d(TAG, "isNeedRetry isNetworkAvailable false");
                return false;
            }
            if (HTTPExceptionCode.REQUEST_THROW_RUNTIME_EXCEPTION_FAIL == exception.getError()) {
                LogUtils.d(TAG, "isNeedRetry isNetworkAvailable false");
                return false;
            }
            LogUtils.d(TAG, "httpException, retry.");
            return true;
        }

        @Override
        public void onConnectionError(HTTPRequest request, HTTPException exception) {
            // Fails over only while more than one prefix remains, so the last prefix's error
            // always reaches the listener. For example, with prefixes [A, B], A fails and is
            // removed, B is tried, and if B fails too the size is 1 and the listener gets the
            // error.
            if (prefixes.size() > 1) {
                if (isNeedRetry(exception)) {
                    prefixes.remove(0);
                    repeat(prefixes, request);
                } else {
                    if (null != listener) {
                        listener.onConnectionError(request, exception);
                    }

                }
            } else {
                if (null != listener) {
                    listener.onConnectionError(request, exception);
                }
            }

        }

        @Override
        public void onResponse(HTTPRequest request, HTTPResponse response) {
            LogUtils.d(TAG, "---Link---response address:" + request.getUrl());
            // Because of short-circuit evaluation, the code is checked only when another prefix is
            // left. On the last prefix, any response goes on to the listener.
            if (prefixes.size() > 1 && isNeedRetry(response)) {
                prefixes.remove(0);
                repeat(prefixes, request);
                return;
            }

            // The head is the prefix that served this request, because each repeat targets the
            // head after a removal. A failing last prefix is not stored, but the listener still
            // receives its response.
            if (canSelectThisPrefixe(response)) {
                LogUtils.d(TAG, "---Link---selected address:" + prefixes.get(0));
                LogUtils.d(TAG, "---Link-----------------------------");
                serviceURLBuilder.setPickPrefix(context, prefixes.get(0));
            }

            if (null != listener) {
                listener.onResponse(request, response);
            }
        }

        /**
         * Called after the head has been removed. The implementation must send the request again
         * with this same callback so that the failover chain continues.
         */
        public abstract void repeat(List<LinkInfo> prefixes, HTTPRequest request);
    }

    /**
     * Rebuilds the URL from the new head prefix. A "/" is inserted only when the prefix lacks a
     * trailing one and the path lacks a leading one, so "a" + "b" gives "a/b" and "a/" + "b" gives
     * "a/b". The same HTTPRequest object is reused, and recordCurrentUrl runs before it is sent.
     * The request is always enqueued, including when requestSync started the chain. A malformed
     * URL is logged and null is returned, and no callback fires.
     */
    public HTTPCall repeat(HTTPRequest request, List<LinkInfo> prefixes, String path, Map<String, String> parameters, HTTPServiceCallback callback) {
        try {
            String prefixUrl = prefixes.get(0).getPrefix();
            if (prefixUrl.endsWith("/") || path.startsWith("/")) {
                prefixUrl = HTTPRequest.Builder.urlAppendQuery(prefixUrl + path, parameters);
            } else {
                prefixUrl = HTTPRequest.Builder.urlAppendQuery(prefixUrl + "/" + path, parameters);
            }
            request.setUrl(new URL(prefixUrl));
            request.recordCurrentUrl();
            HTTPCall httpCall = restAPIClient.request(request);
            httpCall.enqueue(callback);
            return httpCall;
        } catch (MalformedURLException e) {
            LogUtils.e(TAG, "", e);
        }
        return null;
    }

    /**
     * Builds the first URL from the head prefix, appending parameters. It wraps the caller's
     * callback in an anonymous strategy callback that captures path and parameters, so a later
     * repeat can rebuild the URL for the next prefix.
     */
    public HTTPCall request(HTTPRequest.Builder builder, String path, Map<String, String> parameters, HTTPServiceCallback callback) {
        List<LinkInfo> prefixes = serviceURLBuilder.getPrefixes();
        String url = prefixes.get(0).getPrefix();

        if (url.endsWith("/") || path.startsWith("/")) {
            builder.url(url + path, parameters);
        } else {
            builder.url(url + "/" + path, parameters);
        }

        LinkSelectionStrategyCallbackR linkSelectionStrategyCallback = new LinkSelectionStrategyCallbackR(prefixes, callback, serviceURLBuilder, context) {
            @Override
            public void repeat(List<LinkInfo> prefixes, HTTPRequest request) {
                MultiLinkImpl.this.repeat(request, prefixes, path, parameters, this);
            }
        };

        HTTPCall httpCall = restAPIClient.request(builder.build());
        httpCall.enqueue(linkSelectionStrategyCallback);
        return httpCall;
    }

    /**
     * Matches request(), but runs the first attempt on the calling thread and passes the result to
     * the strategy callback by hand. A failover after that is enqueued by repeat, so it finishes
     * asynchronously, after this method has returned.
     */
    public HTTPCall requestSync(HTTPRequest.Builder builder, String path, Map<String, String> parameters, HTTPServiceCallback callback) {
        List<LinkInfo> prefixes = serviceURLBuilder.getPrefixes();
        String url = prefixes.get(0).getPrefix();

        if (url.endsWith("/") || path.startsWith("/")) {
            builder.url(url + path, parameters);
        } else {
            builder.url(url + "/" + path, parameters);
        }

        LinkSelectionStrategyCallbackR linkSelectionStrategyCallback = new LinkSelectionStrategyCallbackR(prefixes, callback, serviceURLBuilder, context) {
            @Override
            public void repeat(List<LinkInfo> prefixes, HTTPRequest request) {
                MultiLinkImpl.this.repeat(request, prefixes, path, parameters, this);
            }
        };

        HTTPCall httpCall = restAPIClient.request(builder.build());
        HTTPResult result = httpCall.execute();
        // A null exception means a response came back, even one with an error code. onResponse
        // then decides whether to fail over.
        if (null == result.getException()) {
            linkSelectionStrategyCallback.onResponse(result.getOriginalRequest(), result.getResponse());
        } else {
            linkSelectionStrategyCallback.onConnectionError(result.getOriginalRequest(), result.getException());
        }
        return httpCall;
    }
}
