/*
 * Sends HTTP requests to the first of several base URL prefixes and falls back to the next prefix
 * when an attempt fails. Each public verb fills an HTTPRequest.Builder and passes it to request,
 * which joins the first prefix with the path and query and enqueues the call with an
 * APIGatewayCallbackT. That callback removes the failed prefix from the hosts list and re-sends
 * the same request through repeat. When a 200 or 304 response arrives, it records the prefix that
 * answered through serviceURLBuilder.setPickPrefix. Client retry is turned off whenever more than
 * one prefix exists, so failover happens in the callback instead.
 */
package com.garbelix.operations.migrate.service.request.api;

import android.content.Context;

import com.garbelix.operations.migrate.service.helper.prefixengine.LinkInfo;
import com.garbelix.operations.migrate.service.network.http.HTTPCall;
import com.garbelix.operations.migrate.service.network.http.HTTPCallback;
import com.garbelix.operations.migrate.service.network.http.HTTPClient;
import com.garbelix.operations.migrate.service.network.http.HTTPException;
import com.garbelix.operations.migrate.service.network.http.HTTPExceptionCode;
import com.garbelix.operations.migrate.service.network.http.request.HTTPRequest;
import com.garbelix.operations.migrate.service.network.http.request.HTTPRequestBody;
import com.garbelix.operations.migrate.service.network.http.request.HTTPRequestConfig;
import com.garbelix.operations.migrate.service.network.http.request.HTTPRequestHeadersDelegate;
import com.garbelix.operations.migrate.service.network.http.request.HTTPRequestStringBody;
import com.garbelix.operations.migrate.service.network.http.request.HTTPRequestWriteListener;
import com.garbelix.operations.migrate.service.network.http.response.HTTPResponse;
import com.garbelix.operations.migrate.utils.Log;
import com.garbelix.operations.migrate.utils.common.ServiceURLBuilder;
import com.garbelix.operations.utils.LogUtils;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.List;
import java.util.Map;

public class MultiLinkImpl extends BaseHTTPService {

    private final static String TAG = "ServerListAPIGatewayImp";

    /**
     * Supplies the candidate prefixes and records the prefix that answered.
     */
    private ServiceURLBuilder serviceURLBuilder;
    /**
     * Used only when passed to setPickPrefix.
     */
    private Context context;


    public MultiLinkImpl(Context context, HTTPClient restAPIClient, ServiceURLBuilder serviceURLBuilder) {
        super(restAPIClient);
        this.restAPIClient = restAPIClient;
        this.serviceURLBuilder = serviceURLBuilder;
        this.context = context;

    }

    /**
     * Default config when the caller gives none; generatorHTTPRequestConfig replaces its
     * shouldRetry value.
     */
    private HTTPRequestConfig commonHTTPRequestConfig() {
        HTTPRequestConfig.Builder httpRequestBuilder = new HTTPRequestConfig.Builder();
        httpRequestBuilder.shouldRetry(false);
        return httpRequestBuilder.build();
    }

    /**
     * With two or more prefixes the client's own retry is turned off, so a failure reaches the
     * callback and moves on to the next prefix. With one prefix, retry is turned on. A config
     * passed in by the caller is changed in place, not copied.
     */
    private HTTPRequestConfig generatorHTTPRequestConfig(HTTPRequestConfig httpRequestConfig) {
        HTTPRequestConfig requestConfig = httpRequestConfig;
        if (httpRequestConfig == null) {
            requestConfig = commonHTTPRequestConfig();
        }
        List<LinkInfo> hosts = this.serviceURLBuilder.getPrefixes();
        if (1 < hosts.size()) {

            LogUtils.d(TAG, "link more than 1, close retry");
            requestConfig.setShouldRetry(false);
        } else {
            LogUtils.d(TAG, "link selected, retry");
            requestConfig.setShouldRetry(true);
        }
        return requestConfig;
    }


    /**
     * Re-sends the same HTTPRequest object to what is now hosts.get(0), rebuilding its URL from
     * the original path and query. It enqueues the request with the callback that invoked it, so
     * later failures keep walking the list. Returns null without sending when the joined URL is
     * malformed.
     */
    private HTTPCall repeat(HTTPRequest httpRequest, List<LinkInfo> hosts, String path, Map<String, String> query, HTTPServiceCallback callback) {
        try {
            String prefix = hosts.get(0).getPrefix();
            String url;
            // A slash is added only when neither side has one: prefix 'p' with path 'q' gives
            // 'p/q', and 'p/' with 'q' also gives 'p/q'.
            if (!prefix.endsWith("/") && !path.startsWith("/")) {
                url = HTTPRequest.Builder.urlAppendQuery(prefix + "/" + path, query);
            } else {
                url = HTTPRequest.Builder.urlAppendQuery(prefix + path, query);
            }
            httpRequest.setUrl(new URL(url));
            HTTPCall restAPICall = this.restAPIClient.request(httpRequest);
            restAPICall.enqueue(callback);
            return restAPICall;
        } catch (MalformedURLException e) {
            Log.e("ServerListAPIGatewayImp", "", e);
            return null;
        }
    }

    private HTTPCall request(HTTPRequest.Builder httpRequestBuilder, String path, Map<String, String> query, HTTPServiceCallback callback) {
        // Expects getPrefixes to return at least one prefix. The HTTPCall returned here is only
        // the first attempt; each fallback made through repeat is a new call that the caller never
        // receives.
        List<LinkInfo> hosts = this.serviceURLBuilder.getPrefixes();


        String prefix = hosts.get(0).getPrefix();
        if (!prefix.endsWith("/") && !path.startsWith("/")) {
            httpRequestBuilder.url(prefix + "/" + path, query);
        } else {
            httpRequestBuilder.url(prefix + path, query);
        }
        // The anonymous subclass captures path and query, so each fallback can rebuild the URL for
        // the next prefix.
        APIGatewayCallbackT serverListAPIGatewayCallback = new APIGatewayCallbackT(hosts, callback, serviceURLBuilder, context) {
            @Override
            public void repeat(List<LinkInfo> hosts, HTTPRequest httpRequest) {
                MultiLinkImpl.this.repeat(httpRequest, hosts, path, query, this);
            }

        };
        HTTPCall restAPICall = this.restAPIClient.request(httpRequestBuilder.build());

        restAPICall.enqueue(serverListAPIGatewayCallback);
        return restAPICall;
    }

    /**
     * Wraps the caller's callback and forwards only the final outcome; a failure that leads to
     * another attempt is not reported to the listener. It shrinks the hosts list it shares with
     * request, and the list's first entry is always the prefix of the attempt in flight.
     */
    public static abstract class APIGatewayCallbackT implements HTTPServiceCallback {

        /**
         * Receives the list after the failed prefix has been removed, and must send the request to
         * the new first entry.
         */
        public abstract void repeat(List<LinkInfo> hosts, HTTPRequest httpRequest);

        private HTTPServiceCallback listener;
        private ServiceURLBuilder serviceURLBuilder;
        private Context context;
        private List<LinkInfo> hosts;


        public APIGatewayCallbackT(List<LinkInfo> hosts, HTTPServiceCallback listener, ServiceURLBuilder serviceURLBuilder, Context context) {
            super();
            this.listener = listener;

            this.serviceURLBuilder = serviceURLBuilder;
            this.context = context;
            this.hosts = hosts;

        }

        @Override
        public void onConnectionError(HTTPRequest request, HTTPException exception) {
            // Falls over only while another prefix remains. On the last prefix, or for an error
            // that isNeedRetry rejects, the exception goes to the listener. With [A, B] and a
            // retryable error on A, A is removed and the request goes to B; a second error on B is
            // forwarded.
            if (this.hosts.size() > 1) {
                if (isNeedRetry(exception)) {
                    hosts.remove(0);
                    repeat(hosts, request);
                } else {
                    if (listener != null) {
                        this.listener.onConnectionError(request, exception);
                    }
                }
            } else {
                if (listener != null) {
                    this.listener.onConnectionError(request, exception);
                }
            }

        }

        /**
         * No fallback when the device has no network or the request failed with
         * REQUEST_THROW_RUNTIME_EXCEPTION_FAIL; any other connection error moves on to the next
         * prefix.
         */
        private boolean isNeedRetry(HTTPException httpException) {


            if (!httpException.isNetworkAvailable()) {
                LogUtils.d(TAG, "isNeedRetry isNetworkAvailable false");
                return false;
            }

            if (HTTPExceptionCode.REQUEST_THROW_RUNTIME_EXCEPTION_FAIL == httpException.getError()) {
                LogUtils.d(TAG, "isNeedRetry isNetworkAvailable false");
                return false;
            }
            LogUtils.d(TAG, "httpException, retry.");
            return true;
        }

        /**
         * Any code other than 200 or 304 counts as a failure, including other 2xx and 3xx codes.
         */
        private boolean isNeedRetry(HTTPResponse response) {

            if (200 == response.getCode() || response.getCode() == 304) {
                LogUtils.d(TAG, "HTTP Response success.");
                return false;
            }
            LogUtils.d(TAG, "HTTP Response code is not Available.");
            return true;
        }


        @Override
        public void onResponse(HTTPRequest request, HTTPResponse response) {
            LogUtils.d(TAG, "---Link---response address:" + request.getUrl());
            // With [A, B, C], a 500 from A sends the request to B, and a 200 from B records B as
            // the picked prefix and forwards the response. A response from the last prefix is
            // forwarded as it is, and a prefix is recorded only for 200 or 304.
            if (this.hosts.size() > 1 && isNeedRetry(response)) {
                hosts.remove(0);
                repeat(hosts, request);
            } else {
                if (canSelectThisPrefixe(response)) {
                    LogUtils.d(TAG, "---Link---selected address:" + hosts.get(0));
                    LogUtils.d(TAG, "---Link-----------------------------");
                    serviceURLBuilder.setPickPrefix(context, hosts.get(0));
                }


                if (listener != null) {
                    this.listener.onResponse(request, response);
                }

            }

        }

        /**
         * A null response is never selected.
         */
        private boolean canSelectThisPrefixe(HTTPResponse response) {
            if (response != null) {
                if (200 == response.getCode() || response.getCode() == 304) {
                    return true;
                }
            }
            return false;
        }
    }

    @Override
    public HTTPCall get(String path, Map<String, String> query, Map<String, String> headers, HTTPServiceCallback callback) {
        return get(path, query, headers, false, callback);
    }

    @Override
    public HTTPCall head(String path, Map<String, String> query, Map<String, String> headers, HTTPServiceCallback callback) {

        // Returns null without sending when no client is set, like the other verbs.
        if (this.restAPIClient == null) {
            return null;
        }

        HTTPRequest.Builder restAPIRequestBuilder = new HTTPRequest.Builder();

        HTTPRequestConfig httpRequestConfig = generatorHTTPRequestConfig(null);
        restAPIRequestBuilder.method("HEAD");
        // HEAD requests identity encoding.
        restAPIRequestBuilder.acceptEncoding("identity");
        restAPIRequestBuilder.headers(headers);
        restAPIRequestBuilder.requestConfig(httpRequestConfig);

        return request(restAPIRequestBuilder, path, query, callback);
    }


    @Override
    public HTTPCall post(String path, Map<String, String> query, Map<String, String> headers, HTTPServiceCallback callback) {
        return post(path, query, headers, null, null, callback);
    }

    @Override
    public HTTPCall put(String path, Map<String, String> headers, Map<String, String> query, HTTPRequestBody body, HTTPRequestHeadersDelegate headersDelegate, HTTPRequestWriteListener writeListener, HTTPRequestConfig httpRequestConfig, HTTPServiceCallback callback) {
        // Builds a PUT from the given parts, in the same way the full post builds a POST.
        if (this.restAPIClient == null) {
            return null;
        }

        httpRequestConfig = generatorHTTPRequestConfig(httpRequestConfig);
        HTTPRequest.Builder restAPIRequestBuilder = new HTTPRequest.Builder();
        restAPIRequestBuilder.method("PUT")
                .headers(headers)
                .body(body)
                .headersDelegate(headersDelegate)
                .writeListener(writeListener)
                .requestConfig(httpRequestConfig);

        return request(restAPIRequestBuilder, path, query, callback);
    }

    @Override
    public HTTPCall get(String path, Map<String, String> query, Map<String, String> headers, boolean enableDoOutput, HTTPServiceCallback callback) {
        if (this.restAPIClient == null) {
            return null;
        }

        HTTPRequest.Builder restAPIRequestBuilder = new HTTPRequest.Builder();
        // With enableDoOutput, the query map is also sent as a string body, while request still
        // appends it to the URL.
        if (enableDoOutput) {
            restAPIRequestBuilder.body(new HTTPRequestStringBody(query));
        }
        HTTPRequestConfig httpRequestConfig = generatorHTTPRequestConfig(null);
        restAPIRequestBuilder.method("GET");
        restAPIRequestBuilder.setEnableDoOutput(enableDoOutput);
        restAPIRequestBuilder.headers(headers);
        restAPIRequestBuilder.requestConfig(httpRequestConfig);

        return request(restAPIRequestBuilder, path, query, callback);

    }

    @Override
    public HTTPCall post(String path, Map<String, String> query, Map<String, String> headers, HTTPRequestHeadersDelegate headersDelegate, HTTPRequestConfig httpRequestConfig, HTTPServiceCallback callback) {
        return post(path, query, new HTTPRequestStringBody(headers), headersDelegate, null, callback);
    }

    @Override
    public HTTPCall post(String path, Map<String, String> query, HTTPRequestBody body, HTTPRequestHeadersDelegate headersDelegate, HTTPRequestConfig httpRequestConfig, HTTPServiceCallback callback) {
        return post(path, query, null, body, headersDelegate, httpRequestConfig, callback);
    }

    @Override
    public HTTPCall post(String path, Map<String, String> query, Map<String, String> headers, HTTPRequestBody body, HTTPRequestHeadersDelegate headersDelegate, HTTPRequestConfig httpRequestConfig, HTTPServiceCallback callback) {
        return post(path, query, headers, body, headersDelegate, null, httpRequestConfig, callback);
    }

    @Override
    public HTTPCall post(String path, Map<String, String> headers, Map<String, String> query, HTTPRequestBody body, HTTPRequestHeadersDelegate headersDelegate, HTTPRequestWriteListener writeListener, HTTPRequestConfig httpRequestConfig, HTTPServiceCallback callback) {
        if (this.restAPIClient == null) {
            return null;
        }

        httpRequestConfig = generatorHTTPRequestConfig(httpRequestConfig);
        HTTPRequest.Builder restAPIRequestBuilder = new HTTPRequest.Builder();
        restAPIRequestBuilder.method("POST")
                .headers(headers)
                .body(body)
                .headersDelegate(headersDelegate)
                .writeListener(writeListener)
                .requestConfig(httpRequestConfig);

        return request(restAPIRequestBuilder, path, query, callback);
    }

    @Override
    public HTTPCall get(String path, Map<String, String> query, Map<String, String> headers, HTTPRequestHeadersDelegate headersDelegate, HTTPRequestConfig httpRequestConfig, HTTPServiceCallback callback) {
        if (this.restAPIClient == null) {
            return null;
        }

        httpRequestConfig = generatorHTTPRequestConfig(httpRequestConfig);
        HTTPRequest.Builder restAPIRequestBuilder = new HTTPRequest.Builder();

        restAPIRequestBuilder.method("GET");
        restAPIRequestBuilder.headers(headers);
        restAPIRequestBuilder.headersDelegate(headersDelegate);
        restAPIRequestBuilder.requestConfig(httpRequestConfig);

        return request(restAPIRequestBuilder, path, query, callback);

    }

}
