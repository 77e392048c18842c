/*
 * Sends HTTP requests synchronously against an ordered list of URL prefixes from
 * serviceURLBuilder, and moves on to the next prefix when an attempt fails. Each public verb
 * method builds an HTTPRequest and hands it to request(). request() joins the first prefix with
 * the path, wraps the caller's callback in an APIGatewayCallbackT and executes the call on the
 * calling thread. If that wrapper sees a retryable connection error, or a status other than 200 or
 * 304, while more than one prefix remains, it drops the first prefix and calls repeat(). repeat()
 * points the same request at the new head and reports back to the same wrapper. A 200 or 304
 * result stores the prefix that produced it through setPickPrefix.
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

public class MultiLinkSyncImpl extends BaseHTTPService {

    private final static String TAG = "MultiLinkSyncImpl";
    /**
     * Source of the prefix list read by request() and generatorHTTPRequestConfig(), and the store
     * for the prefix picked after a 200 or 304 response.
     */
    private ServiceURLBuilder serviceURLBuilder;
    /**
     * Passed to each APIGatewayCallbackT so that setPickPrefix can be called with it.
     */
    private Context context;

    public MultiLinkSyncImpl(Context context, HTTPClient restAPIClient, ServiceURLBuilder serviceURLBuilder) {
        super(restAPIClient);
        this.restAPIClient = restAPIClient;
        this.serviceURLBuilder = serviceURLBuilder;
        this.context = context;
    }

    /**
     * Default config used when a caller gives none; generatorHTTPRequestConfig overwrites its
     * retry flag straight after.
     */
    private HTTPRequestConfig commonHTTPRequestConfig() {
        HTTPRequestConfig.Builder builder = new HTTPRequestConfig.Builder();
        builder.shouldRetry(false);
        return builder.build();
    }

    /**
     * Sets the client's own retry flag from the prefix count. With two or more prefixes, a failure
     * moves on to the next prefix instead of repeating on the same one, so retry is switched off.
     * With a single prefix, retry is switched on. A config passed in by the caller is changed in
     * place and returned.
     */
    private HTTPRequestConfig generatorHTTPRequestConfig(HTTPRequestConfig requestConfig) {

        if (requestConfig == null) {
            requestConfig = commonHTTPRequestConfig();
        }

        //如果是多链接模式
        if (serviceURLBuilder.getPrefixes().size() > 1) {
            LogUtils.d(TAG, "link more than 1, close retry");
            requestConfig.setShouldRetry(false);
        } else {
            LogUtils.d(TAG, "link selected, retry");
            requestConfig.setShouldRetry(true);
        }

        return requestConfig;
    }

    /**
     * Builds the URL from the first prefix, attaches params as the query through builder.url,
     * executes the call and feeds the outcome to an APIGatewayCallbackT. The list must hold at
     * least one prefix, since get(0) on an empty list throws. The returned call is the first
     * attempt only; calls made by later repeats are not returned.
     */
    private HTTPCall request(HTTPRequest.Builder builder, String path,
                             Map<String, String> params, HTTPServiceCallback httpServiceCallback) {

        final List<LinkInfo> prefixes = serviceURLBuilder.getPrefixes();

        final String prefix = prefixes.get(0).getPrefix();

        // A "/" is added only when neither side has one. Prefix "base" with path "items" gives
        // "base/items", and "base/" with "items" gives "base/items" by plain concatenation.
        if (prefix.endsWith("/") || path.startsWith("/")) {
            String url = prefix + path;
            builder.url(url, params);
        } else {
            String url = prefix + "/" + path;
            builder.url(url, params);
        }

        // The anonymous subclass routes failover back into this instance's repeat(). It passes
        // itself as the callback, so every further attempt is judged by the same wrapper and its
        // shrinking prefix list.
        APIGatewayCallbackT t = new APIGatewayCallbackT(prefixes, httpServiceCallback, serviceURLBuilder, context) {
            @Override
            public void repeat(List<LinkInfo> prefixes, HTTPRequest request) {
                MultiLinkSyncImpl.this.repeat(request, prefixes, path, params, this);
            }
        };

        HTTPRequest request = builder.build();
        HTTPCall call = restAPIClient.request(request);

        // The call is executed here rather than enqueued, and its response or HTTPException goes
        // straight into the wrapper. Any failover therefore runs inside this try block before the
        // method returns.
        try {
            t.onResponse(request, call.execute());
        } catch (HTTPException e) {
            t.onConnectionError(request, e);
        }

        return call;
    }

    /**
     * Re-sends an existing request against the current first prefix. The URL is rebuilt as in
     * request(), params are re-added with urlAppendQuery, the request object's URL is replaced,
     * and a new call is made. The outcome goes to the given callback, normally the same
     * APIGatewayCallbackT, which may drop another prefix and call back here.
     */
    private HTTPCall repeat(HTTPRequest request, List<LinkInfo> prefixes,
                            String path, Map<String, String> params, HTTPServiceCallback httpServiceCallback) {

        try {

            String prefix = prefixes.get(0).getPrefix();

            String url;

            if (prefix.endsWith("/") || path.startsWith("/")) {
                url = prefix + path;
                url = HTTPRequest.Builder.urlAppendQuery(url, params);
            } else {
                url = prefix + "/" + path;
                url = HTTPRequest.Builder.urlAppendQuery(url, params);
            }

            request.setUrl(new URL(url));

            HTTPCall call = restAPIClient.request(request);

            try {
                httpServiceCallback.onResponse(request, call.execute());
            } catch (HTTPException e) {
                httpServiceCallback.onConnectionError(request, e);
            }

            return call;
        } catch (MalformedURLException e) {
            Log.e(TAG, "", e);
        }

        return null;

    }

    @Override
    public HTTPCall get(String path, Map<String, String> params, Map<String, String> headers,
                        HTTPServiceCallback httpServiceCallback) {
        // Same as the enableDoOutput overload with false, so params go only to the query string.
        return get(path, params, headers, false, httpServiceCallback);
    }

    @Override
    public HTTPCall head(String path, Map<String, String> params, Map<String, String> headers,
                         HTTPServiceCallback httpServiceCallback) {

        // Without a client no request is made and the callback is never called; every verb method
        // here starts with this check.
        if (restAPIClient == null) {
            return null;
        }

        HTTPRequest.Builder builder = new HTTPRequest.Builder();

        HTTPRequestConfig requestConfig = generatorHTTPRequestConfig(null);

        builder.method("HEAD");
        // The identity content coding tells the server not to compress the response.
        builder.acceptEncoding("identity");
        builder.headers(headers);
        builder.requestConfig(requestConfig);

        return request(builder, path, params, httpServiceCallback);

    }

    @Override
    public HTTPCall post(String path, Map<String, String> headers, Map<String, String> body,
                         HTTPServiceCallback httpServiceCallback) {

        // The map goes to the six-argument overload below, which wraps it as a string body. The
        // chain ends in the full post() with no query params, headers delegate or write listener.
        return post(path, headers, body, null, null, httpServiceCallback);
    }

    @Override
    public HTTPCall put(String path, Map<String, String> headers, Map<String, String> params,
                        HTTPRequestBody body, HTTPRequestHeadersDelegate headersDelegate,
                        HTTPRequestWriteListener writeListener, HTTPRequestConfig requestConfig,
                        HTTPServiceCallback httpServiceCallback) {

        if (restAPIClient == null) {
            return null;
        }
        // A config given by the caller is modified in place; a null gets the default from
        // commonHTTPRequestConfig.
        requestConfig = generatorHTTPRequestConfig(requestConfig);

        HTTPRequest.Builder builder = new HTTPRequest.Builder();

        builder.method("PUT").headers(headers).body(body)
                .headersDelegate(headersDelegate).writeListener(writeListener).requestConfig(requestConfig);

        return request(builder, path, params, httpServiceCallback);
    }

    @Override
    public HTTPCall get(String path, Map<String, String> params, Map<String, String> headers,
                        boolean enableDoOutput, HTTPServiceCallback httpServiceCallback) {

        if (restAPIClient == null) {
            return null;
        }

        HTTPRequest.Builder builder = new HTTPRequest.Builder();

        // With output enabled, params are written as a string body, and request() still adds them
        // to the query string as well.
        if (enableDoOutput) {
            builder.body(new HTTPRequestStringBody(params));
        }

        HTTPRequestConfig requestConfig = generatorHTTPRequestConfig(null);

        builder.method("GET");
        builder.setEnableDoOutput(enableDoOutput);
        builder.headers(headers);
        builder.requestConfig(requestConfig);

        return request(builder, path, params, httpServiceCallback);
    }

    @Override
    public HTTPCall post(String path, Map<String, String> headers, Map<String, String> params,
                         HTTPRequestHeadersDelegate headersDelegate, HTTPRequestConfig requestConfig,
                         HTTPServiceCallback httpServiceCallback) {

        // Params travel only as the body; the calls below pass null for the query params.
        HTTPRequestStringBody body = new HTTPRequestStringBody(params);
        return post(path, headers, body, headersDelegate, null, httpServiceCallback);
    }

    @Override
    public HTTPCall post(String path, Map<String, String> headers, HTTPRequestBody body,
                         HTTPRequestHeadersDelegate headersDelegate, HTTPRequestConfig requestConfig,
                         HTTPServiceCallback httpServiceCallback) {
        // A body-only POST forwards a null query map.
        return post(path, headers, null, body, headersDelegate, requestConfig, httpServiceCallback);
    }

    @Override
    public HTTPCall post(String path, Map<String, String> headers, Map<String, String> params,
                         HTTPRequestBody body, HTTPRequestHeadersDelegate headersDelegate,
                         HTTPRequestConfig requestConfig, HTTPServiceCallback httpServiceCallback) {
        // Fills in a null write listener for the full overload.
        return post(path, headers, params, body, headersDelegate, null, requestConfig, httpServiceCallback);
    }

    @Override
    public HTTPCall post(String path, Map<String, String> headers, Map<String, String> params, HTTPRequestBody body,
                         HTTPRequestHeadersDelegate headersDelegate, HTTPRequestWriteListener writeListener,
                         HTTPRequestConfig requestConfig, HTTPServiceCallback httpServiceCallback) {

        if (restAPIClient == null) {
            return null;
        }

        requestConfig = generatorHTTPRequestConfig(requestConfig);

        HTTPRequest.Builder builder = new HTTPRequest.Builder();

        builder.method("POST").headers(headers).body(body)
                .headersDelegate(headersDelegate).writeListener(writeListener).requestConfig(requestConfig);

        return request(builder, path, params, httpServiceCallback);
    }

    @Override
    public HTTPCall get(String path, Map<String, String> params, Map<String, String> headers,
                        HTTPRequestHeadersDelegate headersDelegate, HTTPRequestConfig requestConfig,
                        HTTPServiceCallback httpServiceCallback) {

        if (restAPIClient == null) {
            return null;
        }

        requestConfig = generatorHTTPRequestConfig(requestConfig);

        HTTPRequest.Builder builder = new HTTPRequest.Builder();

        builder.method("GET").headers(headers).headersDelegate(headersDelegate)
                .requestConfig(requestConfig);

        return request(builder, path, params, httpServiceCallback);
    }

    /**
     * Callback wrapper that decides, for each result, whether to fail over to the next prefix or
     * report to the wrapped listener. It keeps the list it is given and removes the first entry on
     * each failover, so the first entry is the prefix being tried. Subclasses supply repeat() to
     * send the request again.
     */
    public static abstract class APIGatewayCallbackT implements HTTPServiceCallback {

        private HTTPServiceCallback listener;
        private ServiceURLBuilder serviceURLBuilder;
        private Context context;
        private List<LinkInfo> prefixes;

        public APIGatewayCallbackT(List<LinkInfo> prefixes, HTTPServiceCallback listener,
                                   ServiceURLBuilder serviceURLBuilder, Context context) {
            this.listener = listener;
            this.serviceURLBuilder = serviceURLBuilder;
            this.context = context;
            this.prefixes = prefixes;
        }

        /**
         * True only for a non-null response with status 200 or 304, so a 304 also marks a working
         * prefix.
         */
        private boolean canSelectThisPrefixe(HTTPResponse response) {
            return response != null && (200 == response.getCode()
                    || response.getCode() == 304);
        }

        @Override
        public void onConnectionError(HTTPRequest request, HTTPException exception) {

            // Failover happens only while at least two prefixes remain; with one left, the error
            // is passed on. For example, three prefixes and two retryable errors leave one prefix,
            // and a third error reaches the listener.
            if (prefixes.size() > 1) {
                if (isNeedRetry(exception)) {
                    // Removing the entry before repeat() makes the next prefix the head that
                    // repeat() builds its URL from.
                    prefixes.remove(0);
                    repeat(prefixes, request);
                } else {
                    HTTPCallback listener = this.listener;
                    if (listener != null) {
                        listener.onConnectionError(request, exception);
                    }
                }

            } else {
                HTTPCallback listener = this.listener;
                if (listener != null) {
                    listener.onConnectionError(request, exception);
                }
            }
        }

        @Override
        public void onResponse(HTTPRequest request, HTTPResponse response) {

            // Any status other than 200 or 304 triggers failover while two or more prefixes
            // remain. With one prefix left, even a 500 goes to the listener unchanged.
            if (prefixes.size() > 1 && isNeedRetry(response)) {
                prefixes.remove(0);
                repeat(prefixes, request);
            } else {

                // Only a 200 or 304 is recorded as the picked prefix; a failing status from the
                // last prefix is delivered but not stored.
                if (canSelectThisPrefixe(response)) {
                    serviceURLBuilder.setPickPrefix(context, prefixes.get(0));
                }

                HTTPCallback listener = this.listener;
                if (listener != null) {
                    listener.onResponse(request, response);
                }
            }
        }

        /**
         * request() implements this to call MultiLinkSyncImpl.repeat with the current list and
         * this wrapper.
         */
        public abstract void repeat(List<LinkInfo> prefixes, HTTPRequest request);

        /**
         * 根据异常，判断是否要走重试流程
         */
        private boolean isNeedRetry(HTTPException exception) {

            // With the network reported unavailable, the error goes to the listener instead of
            // being tried on another prefix.
            if (!exception.isNetworkAvailable()) {
                LogUtils.d(TAG, "isNeedRetry isNetworkAvailable false");
                return false;
            }

            // A runtime exception thrown while making the request also stops failover; any other
            // HTTPException moves to the next prefix.
            if (HTTPExceptionCode.REQUEST_THROW_RUNTIME_EXCEPTION_FAIL == exception.getError()) {
                LogUtils.d(TAG, "isNeedRetry isNetworkAvailable false");
                return false;
            }
            LogUtils.d(TAG, "httpException, retry.");
            return true;
        }

        private boolean isNeedRetry(HTTPResponse response) {

            // Same status test as canSelectThisPrefixe but without the null check. 200 and 304 end
            // failover, and any other code, such as 404 or 503, continues it.
            if (200 == response.getCode() || response.getCode() == 304) {
                LogUtils.d(TAG, "HTTP Response success.");
                return false;
            }

            LogUtils.d(TAG, "HTTP Response code is not Available.");

            return true;
        }

    }
}
