/*
 * Sends HTTP requests through an interceptor pipeline and wraps each in an HTTPCall that runs
 * later. Each attempt merges client-wide and delegate headers into the original request, passes a
 * rebuilt copy through the interceptors in priority order, and sends it with HTTPConnection
 * according to its method. The reply becomes an HTTPResponse with a string or stream body, then
 * response interceptors run; failures set an exception and run exception interceptors instead. A
 * failed attempt is retried once when allowed and the network is up. The resulting RequestState
 * goes to HTTPCallImpl, while headers, timeouts and interceptors are shared by every call from
 * this client.
 */
package com.garbelix.sdk.service.network.http;

import android.content.Context;

import com.garbelix.sdk.service.network.http.request.HTTPRequest;
import com.garbelix.sdk.service.network.http.request.HTTPRequestHeaders;
import com.garbelix.sdk.service.network.http.response.HTTPResponse;
import com.garbelix.sdk.service.network.http.response.HTTPResponseBody;
import com.garbelix.sdk.service.network.http.response.HTTPResponseStreamBody;
import com.garbelix.sdk.service.network.http.response.HTTPResponseStringBody;
import com.garbelix.sdk.utils.modules.ModulesManager;
import com.garbelix.util.DeviceUtil;
import com.garbelix.util.LogUtils;
import com.garbelix.util.backgroundcheck.GPCBaseApplication;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class HTTPClientImpl implements HTTPClient {
    /**
     * Timeouts are in milliseconds; the setters below never let the client-wide values drop under
     * the 3000 ms minimum.
     */
    public static final int CONNECTION_TIMEOUT_DEFAULT = 15000;
    private static final int CONNECTION_TIMEOUT_MIN = 3000;
    public static final int SO_TIMEOUT_DEFAULT = 15000;
    private static final int SO_TIMEOUT_MIN = 3000;
    public static final String TAG = "HTTPClientImpl";
    private int connectionTimeout;
    private Context context;
    private HTTPRequestHeaders headers;
    /**
     * Volatile because sorting swaps in a new list; iterating a CopyOnWriteArrayList sees a
     * snapshot, so adding or removing interceptors mid-request leaves the running loop unchanged.
     */
    private volatile List<HTTPInterceptor> interceptors;
    private HTTPInterceptor sslCompatInterceptor;
    private int soTimeout;

    public HTTPClientImpl() {
        this.interceptors = new CopyOnWriteArrayList<>();
        this.headers = new HTTPRequestHeaders();
        this.soTimeout = 15000;
        this.connectionTimeout = 15000;
        // Logs the request's protocol twice with no change in between and has priority 0, so it
        // sorts after interceptors with positive priority.
        this.sslCompatInterceptor = new HTTPInterceptor() {
            public void interceptException(HTTPRequest request, HTTPRequest processedRequest, HTTPException exception) {
            }

            public void interceptRequest(HTTPRequest request) {
                if (request.getUrl() == null) {
                    return;
                }
                StringBuilder message = new StringBuilder();
                message.append("pre Protocol:");
                message.append(request.getUrl().getProtocol());
                LogUtils.d("HTTPClientImpl", message.toString());
                message = new StringBuilder();
                message.append("after Protocol:");
                message.append(request.getUrl().getProtocol());
                LogUtils.d("HTTPClientImpl", message.toString());
            }

            public void interceptResponse(HTTPRequest request, HTTPRequest processedRequest, HTTPResponse response) {
            }

            public int priority() {
                return 0;
            }
        };
        // The context is used only for network checks; if both sources give null, networkAvailable
        // stays true and retries never depend on connectivity.
        this.context = GPCBaseApplication.getBaseApplication();
        if (this.context == null) {
            this.context = ModulesManager.getContext();
        }

        if (this.context == null) {
            LogUtils.e("HTTPClientImpl", "context is null !");
        }

        this.addHTTPInterceptor(this.sslCompatInterceptor);
    }

    /**
     * A request's own config replaces both client timeouts, and its values are not raised to the
     * 3000 ms minimum; cache and input/output flags are set only when the request enables output.
     */
    private void config(HTTPConnection connection, HTTPRequest request) {
        if (request.getHttpRequestConfig() == null) {
            connection.setConnectTimeout(this.connectionTimeout);
            connection.setReadTimeout(this.soTimeout);
        } else {
            connection.setConnectTimeout(request.getHttpRequestConfig().getConnectTimeOut());
            connection.setReadTimeout(request.getHttpRequestConfig().getReadTimeOut());
            if (request.enableDoOutput()) {
                connection.setUseCaches(request.getHttpRequestConfig().isUseCaches());
                connection.setDoOutput(request.getHttpRequestConfig().isDoOutput());
                connection.setDoInput(request.getHttpRequestConfig().isDoInput());
            }
        }

    }

    /**
     * The first interceptor that throws ends the loop, so later interceptors are skipped; the
     * exception is logged and not rethrown.
     */
    private void interceptExcetption(HTTPClientImpl.RequestState state) {
        try {
            Iterator<HTTPInterceptor> iterator = this.interceptors.iterator();

            while(iterator.hasNext()) {
                HTTPInterceptor interceptor = iterator.next();
                interceptor.interceptException(state.request, state.processedRequest, state.exception);
            }
        } catch (Exception e) {
            LogUtils.e("HTTPClientImpl", "interceptExcetption Exception happend!!!", e);
        }

    }

    /**
     * Interceptors receive a request rebuilt from the original's builder, and that object becomes
     * processedRequest; exceptions here are not caught locally.
     */
    private HTTPRequest interceptRequest(HTTPClientImpl.RequestState state) {
        HTTPRequest request = state.request.newBuilder().build();
        Iterator<HTTPInterceptor> iterator = this.interceptors.iterator();

        while(iterator.hasNext()) {
            HTTPInterceptor interceptor = iterator.next();
            interceptor.interceptRequest(request);
        }

        return request;
    }

    /**
     * Unlike the exception hook, a throw here reaches requestInner's catch and turns the attempt
     * into a REQUEST_THROW_EXCEPTION_FAIL state.
     */
    private void interceptResponse(HTTPClientImpl.RequestState state) {
        Iterator<HTTPInterceptor> iterator = this.interceptors.iterator();

        while(iterator.hasNext()) {
            HTTPInterceptor interceptor = iterator.next();
            interceptor.interceptResponse(state.request, state.processedRequest, state.response);
        }

    }

    private HTTPClientImpl.RequestState requestInner(final HTTPRequest origRequest, HTTPConnection connection) {
        // Sorting before every attempt puts interceptors added since the last request into
        // priority order.
        this.sortInterceptorsByPriority();

        try {
            HTTPClientImpl.RequestState state = new HTTPClientImpl.RequestState(this.context);
            // Headers are merged into the original request itself, client-wide ones first and
            // delegate ones after them.
            if (origRequest.getHeaders() == null) {
                origRequest.setHeaders(new HTTPRequestHeaders());
            }

            if (this.headers != null) {
                origRequest.getHeaders().addHeaders(this.headers.getHeaders());
            }

            if (origRequest.getHeadersDelegate() != null) {
                LogUtils.d("HTTPClientImpl", "custom headers delegate.");
                Map<String, String> delegateHeaders = origRequest.getHeadersDelegate().getHeaders();
                origRequest.getHeaders().addHeaders(delegateHeaders);
            }

            state.request = origRequest;
            HTTPRequest request = this.interceptRequest(state);
            state.processedRequest = request;
            StringBuilder message = new StringBuilder();
            message.append("Resource api:");
            message.append(request.getUrl());
            LogUtils.i("HTTPClientImpl", message.toString());
            message = new StringBuilder();
            message.append("---Link---request address:");
            message.append(request.getUrl());
            LogUtils.d("HTTPClientImpl", message.toString());
            // Without a request config, retrying defaults to true, matching DEFAULT_SHOULD_RETRY.
            if (request.getHttpRequestConfig() != null) {
                state.shouldRetry = request.getHttpRequestConfig().isShouldRetry();
            } else {
                state.shouldRetry = true;
            }

            message = new StringBuilder();
            message.append("request 基础重试机制：");
            message.append(state.shouldRetry);
            LogUtils.d("HTTPClientImpl", message.toString());
            // The URL is checked only after the interceptors ran, so this sees the processed
            // request's URL.
            if (request.getUrl() == null) {
                state.exception = new HTTPException(HTTPExceptionCode.INVALID_REQUEST_URL, "domain is null.");
                this.interceptExcetption(state);
                return state;
            }

            // Opening, configuring and sending headers must happen in this order, before the
            // method call below; an IOException in any step ends the attempt as
            // CREATE_REQUEST_FAIL.
            try {
                connection.openConnection(request);
                this.config(connection, request);
                connection.headers(request.getHeaders().getHeaders());
            } catch (IOException e) {
                state.exception = new HTTPException(HTTPExceptionCode.CREATE_REQUEST_FAIL, new Exception("http connect error.", e));
                this.interceptExcetption(state);
                return state;
            }

            if (!connection.isConnected()) {
                LogUtils.e("HTTPClientImpl", "Connection is closed!");
                state.exception = new HTTPException(HTTPExceptionCode.CREATE_REQUEST_FAIL, new Exception("http connect closed."));
                this.interceptExcetption(state);
                return state;
            }

            // a stream body reads from the open connection, so it must not be disconnected here
            boolean streamBody = false;

            try {
                String method = request.getMethod();
                byte methodIndex;
                // Maps the method name to an index: GET 0, POST 1, PUT 2, PATCH 3; each hash case
                // is confirmed with equals, and any other name, including lower-case "get", gives
                // -1.
                switch(method.hashCode()) {
                    case 70454:
                        if (method.equals("GET")) {
                            methodIndex = 0;
                            break;
                        }

                        methodIndex = -1;
                        break;
                    case 79599:
                        if (method.equals("PUT")) {
                            methodIndex = 2;
                            break;
                        }

                        methodIndex = -1;
                        break;
                    case 2461856:
                        if (method.equals("POST")) {
                            methodIndex = 1;
                            break;
                        }

                        methodIndex = -1;
                        break;
                    case 75900968:
                        if (method.equals("PATCH")) {
                            methodIndex = 3;
                            break;
                        }

                        methodIndex = -1;
                        break;
                    default:
                        methodIndex = -1;
                }

                // An unsupported method such as DELETE ends with REQUEST_METHOD_UNSUPPORT; the
                // finally block still disconnects.
                switch(methodIndex) {
                    case 0:
                        connection.list(request);
                        break;
                    case 1:
                        connection.create(request);
                        break;
                    case 2:
                        connection.update(request);
                        break;
                    case 3:
                        connection.patch(request);
                        break;
                    default:
                        state.exception = new HTTPException(HTTPExceptionCode.REQUEST_METHOD_UNSUPPORT, new Exception("unsupport request " + request.getMethod()));
                        this.interceptExcetption(state);
                        return state;
                }

                HTTPResponse response = new HTTPResponse();
                int responseCode = connection.getResponseCode();
                response.setCode(responseCode);
                Map<String, List<String>> headerFields = connection.getHeaderFields();
                response.getHeaders().setOriginalHeaders(headerFields);
                response.getHeaders().parseHeaderFileds();
                // Only a 200 reads the normal input stream; every other code reads the error
                // stream instead.
                if (responseCode == 200) {
                    HTTPResponseBody body;
                    if (!connection.getContentType().contains("application/octet-stream") && !connection.getContentType().contains("application/gzip") && !connection.getContentType().startsWith("image/") && !connection.getContentType().startsWith("video/")) {
                        HTTPResponseStringBody stringBody = new HTTPResponseStringBody();
                        body = stringBody;
                        byte[] bodyBytes = this.streamToBytes(connection.getInputStream());
                        stringBody.setBodyBytes(bodyBytes);
                        stringBody.parseString();
                        LogUtils.d("HTTPClientImpl", "Response is String.");
                    } else {
                        LogUtils.d("HTTPClientImpl", "Response is stream.");
                        // The body keeps the connection and its open stream, and streamBody stops
                        // the finally block from disconnecting it.
                        HTTPResponseStreamBody streamResponseBody = new HTTPResponseStreamBody(connection.getInputStream(), connection);
                        streamBody = true;
                        body = streamResponseBody;
                    }

                    body.setContentType(connection.getContentType());
                    response.setBody(body);
                } else {
                    // A failed error-body read is only logged; the response still carries its code
                    // and headers but no body, as it does when the error stream is null or empty.
                    try {
                        byte[] errorBytes = this.streamToBytes(connection.getErrorStream());
                        if (errorBytes != null && errorBytes.length != 0) {
                            StringBuilder codeMessage = new StringBuilder();
                            codeMessage.append("responseCode:");
                            codeMessage.append(responseCode);
                            codeMessage.append(",Response is exist.");
                            LogUtils.d("HTTPClientImpl", codeMessage.toString());
                            HTTPResponseStringBody errorBody = new HTTPResponseStringBody();
                            errorBody.setBodyBytes(errorBytes);
                            errorBody.parseString();
                            errorBody.setContentType(connection.getContentType());
                            response.setBody(errorBody);
                        }
                    } catch (Exception e) {
                        LogUtils.e("HTTPClientImpl", "response code is not 200, read body error.", e);
                    }
                }

                state.response = response;
                // The response is stored before interceptors run, so if one throws, the state has
                // both a response and an exception.
                this.interceptResponse(state);
            } catch (Exception e) {
                state.exception = new HTTPException(HTTPExceptionCode.REQUEST_THROW_EXCEPTION_FAIL, new Exception("http read error.", e));
                this.interceptExcetption(state);
                return state;
            } finally {
                // Runs on every exit from the try, including the early return for an unsupported
                // method.
                if (!streamBody) {
                    connection.disconnect();
                }

            }

            return state;
        } catch (RuntimeException e) {
            LogUtils.e("HTTPClientImpl", "Exception in network thread.", e);
            HTTPClientImpl.RequestState errorState = new HTTPClientImpl.RequestState(this.context);
            errorState.request = origRequest;
            errorState.exception = new HTTPException(HTTPExceptionCode.REQUEST_THROW_RUNTIME_EXCEPTION_FAIL, new Exception("http error for RuntimeException!!", e));
            errorState.runtimeError = true;
            return errorState;
        }
    }

    /**
     * At most one retry, using the same connection object and original request, and the second
     * state replaces the first. A retry needs shouldRetry and a reachable network plus either a
     * non-runtime exception or a response other than 200 or 304; a 404 is retried, a 304 is not.
     */
    private HTTPClientImpl.RequestState requestInnerWithRetry(HTTPRequest request, HTTPConnection connection) {
        HTTPClientImpl.RequestState state = this.requestInner(request, connection);
        // Refreshes networkAvailable and copies it onto the exception, if any.
        state.checkNetwork();
        if (state.shouldRetry && state.networkAvailable) {
            boolean failedWithException = state.exception != null && !state.runtimeError;
            HTTPResponse response = state.response;
            // retry unless the response is 200 or 304
            boolean badResponse = !(response != null && (200 == response.getCode() || state.response.getCode() == 304));

            if (failedWithException || badResponse) {
                StringBuilder message = new StringBuilder();
                message.append("request 基础重试机制 尝试重试:");
                message.append(request.getUrl());
                LogUtils.d("HTTPClientImpl", message.toString());
                state = this.requestInner(request, connection);
                state.checkNetwork();
            }
        }

        return state;
    }

    /**
     * Sorts a copy and then swaps the reference, so iterations already running keep their old
     * list; on failure the current order is kept.
     */
    private synchronized void sortInterceptorsByPriority() {
        try {
            List<HTTPInterceptor> currentInterceptors = this.interceptors;
            if (currentInterceptors == null) {
                return;
            }

            ArrayList<HTTPInterceptor> sorted = new ArrayList<>(this.interceptors);
            Collections.sort(sorted, new Comparator<HTTPInterceptor>() {
                public int compare(HTTPInterceptor first, HTTPInterceptor second) {
                    // Higher priority runs first, so priorities 5, 0, 10 order as 10, 5, 0;
                    // Collections.sort is stable, so equal priorities keep their insertion order.
                    return first.priority() > second.priority() ? -1 : (first.priority() == second.priority() ? 0 : 1);
                }
            });
            this.interceptors = new CopyOnWriteArrayList<>(sorted);
        } catch (Exception e) {
            LogUtils.e("HTTPClientImpl", "sortInterceptorsByPriority Exception happend!!!", e);
            return;
        }

    }

    /**
     * A null stream gives null and an empty stream gives an empty array; the input stream itself
     * is left open here.
     */
    private byte[] streamToBytes(InputStream stream) throws IOException {
        if (stream == null) {
            return null;
        } else {
            byte[] buffer = new byte[4096];
            ByteArrayOutputStream output = new ByteArrayOutputStream();

            byte[] bytes;
            try {
                while(true) {
                    int read = stream.read(buffer);
                    // A read of 0 is treated like the end of the stream.
                    if (read <= 0) {
                        bytes = output.toByteArray();
                        break;
                    }

                    output.write(buffer, 0, read);
                }
            } finally {
                try {
                    output.close();
                } catch (IOException e) {
                    LogUtils.e("HTTPClientImpl", "", e);
                }

            }

            return bytes;
        }
    }

    @Override
    public synchronized void addHTTPInterceptor(HTTPInterceptor interceptor) {
        if (interceptor == null) {
        } else {
            List<HTTPInterceptor> currentInterceptors = this.interceptors;
            currentInterceptors.add(currentInterceptors.size(), interceptor);
        }
    }

    @Override
    public synchronized void removeHTTPInterceptor(HTTPInterceptor interceptor) {
        // Removes only the first matching entry.
        this.interceptors.remove(interceptor);
    }

    @Override
    public HTTPCall request(HTTPRequest request) {
        return this.request(request, (HTTPConnection)null);
    }

    /**
     * Values of 3000 or less become 3000, so 1000 gives 3000 while 5000 is kept; it applies only
     * to requests without their own config.
     */
    public void setConnectionTimeout(int connectionTimeout) {
        if (connectionTimeout > 3000) {
            this.connectionTimeout = connectionTimeout;
        } else {
            this.connectionTimeout = 3000;
        }

    }

    @Override
    public void setHeaders(Map<String, String> headerMap) {
        this.headers.setHeaders(headerMap);
    }

    public void setSoTimeout(int soTimeout) {
        if (soTimeout > 3000) {
            this.soTimeout = soTimeout;
        } else {
            this.soTimeout = 3000;
        }

    }

    public HTTPCall request(final HTTPRequest request, HTTPConnection connection) {
        // The connection is fixed per call, so running the same call again reuses it.
        final HTTPConnection httpConnection = connection == null ? new HTTPConnectionImpl() : connection;
        HTTPTask task = new HTTPTask(new HTTPTask.TaksRunnable() {
            @Override
            public HTTPClientImpl.RequestState httpRequest() {
                HTTPClientImpl.RequestState state;
                try {
                    // The processed request is recorded on the original; any exception gives a
                    // fallback state whose runtimeError is false, and that state is still reported
                    // through onConnectionError.
                    state = HTTPClientImpl.this.requestInnerWithRetry(request, httpConnection);
                    state.request.setProcessedRequest(state.processedRequest);
                } catch (Exception e) {
                    state = new HTTPClientImpl.RequestState(HTTPClientImpl.this.context);
                    state.request = request;
                    state.exception = new HTTPException(HTTPExceptionCode.REQUEST_THROW_RUNTIME_EXCEPTION_FAIL, e);
                    LogUtils.e("HTTPClientImpl", "httpRequest error", e);
                }
                return state;
            }
        });
        HTTPCallImpl call = new HTTPCallImpl(task);
        // Nothing is sent yet; the task runs only when the call is executed or enqueued.
        LogUtils.d("HTTPClientImpl", "request:" + request.getUrl() + ", call hashCode:" + call.hashCode());
        return call;
    }

    /**
     * Mutable state for one attempt, shared by requestInner, the retry logic and HTTPCallImpl.
     */
    public static class RequestState {
        public Context context;
        public HTTPException exception;
        /**
         * Defaults to true and stays true when there is no context.
         */
        public boolean networkAvailable = true;
        public HTTPRequest processedRequest;
        public HTTPRequest request;
        public HTTPResponse response;
        public boolean runtimeError = false;
        /**
         * Stays false unless requestInner reads it from the request, so error states built in a
         * catch block are never retried.
         */
        public boolean shouldRetry;

        public RequestState(Context context) {
            this.context = context;
        }

        public void checkNetwork() {
            if (this.context != null) {
                this.networkAvailable = DeviceUtil.isNetworkAvailable(this.context);
                StringBuilder message = new StringBuilder();
                message.append("isNetworkAvailable:");
                message.append(this.networkAvailable);
                LogUtils.d("HTTPClientImpl", message.toString());
            }

            HTTPException currentException = this.exception;
            if (currentException != null) {
                currentException.setNetworkAvailable(this.networkAvailable);
            }

        }

        /**
         * runtimeError and networkAvailable are not carried into the result.
         */
        public HTTPResult toResult() {
            HTTPResult result = new HTTPResult();
            result.setOriginalRequest(this.request);
            result.setProcessedRequest(this.processedRequest);
            result.setResponse(this.response);
            result.setException(this.exception);
            return result;
        }
    }
}
