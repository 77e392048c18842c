/*
 * Builds HTTPCall objects whose task runs requestInnerWithRetry against an HTTPConnection, which
 * is a new HTTPConnectionImpl unless one is supplied. requestInner merges client-wide and delegate
 * headers into the request and passes a rebuilt copy through the interceptors, which are sorted by
 * priority first. It then opens and configures the connection, dispatches on the method name, and
 * reads the status, headers and body into an HTTPResponse. Failures become an HTTPException in a
 * RequestResult; most are also handed to every interceptor's exception hook. requestInnerWithRetry
 * may repeat the whole request once.
 */
package com.garbelix.operations.migrate.service.network.http;

import android.content.Context;
import android.text.TextUtils;

import com.garbelix.operations.OperationsSDKApplication;
import com.garbelix.operations.migrate.service.network.http.request.HTTPRequest;
import com.garbelix.operations.migrate.service.network.http.request.HTTPRequestHeaders;
import com.garbelix.operations.migrate.service.network.http.response.HTTPResponse;
import com.garbelix.operations.migrate.service.network.http.response.HTTPResponseBody;
import com.garbelix.operations.migrate.service.network.http.response.HTTPResponseStreamBody;
import com.garbelix.operations.migrate.service.network.http.response.HTTPResponseStringBody;
import com.garbelix.operations.migrate.utils.DeviceUtil;
import com.garbelix.operations.migrate.utils.Log;
import com.garbelix.operations.migrate.utils.modules.ModulesManager;
import com.garbelix.operations.utils.LogUtils;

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
    public static final String TAG = "HTTPClientImpl";
    /**
     * A CopyOnWriteArrayList lets the interceptor loops walk a snapshot while add or remove run on
     * other threads. The field is volatile because sortInterceptorsByPriority swaps in a whole new
     * list.
     */
    private volatile List<HTTPInterceptor> httpInterceptors = new CopyOnWriteArrayList();
    public static final int CONNECTION_TIMEOUT_DEFAULT = 15000;
    public static final int SO_TIMEOUT_DEFAULT = 15000;
    private static final int SO_TIMEOUT_MIN = 3000;
    private static final int CONNECTION_TIMEOUT_MIN = 3000;
    /**
     * Headers set through setHeaders; requestInner adds them to every request that passes through
     * this client.
     */
    private HTTPRequestHeaders headers = new HTTPRequestHeaders();
    private int soTimeout;
    private int connectionTimeout;
    private Context context;

    public HTTPClientImpl() {
        this.soTimeout = 15000;
        this.connectionTimeout = 15000;
        // 获取上下文
        this.context = OperationsSDKApplication.sApplication;
        // Tries the SDK application first, then the modules manager. If both are null,
        // updateNetworkState never runs its check, so networkAvailable stays true and retries are
        // not blocked by connectivity.
        if(context == null) {
            context = ModulesManager.getContext();
        }
        if (context == null) {
            LogUtils.e(TAG, "context is null !");
        }
        // 追加的http拦截器
        this.addHTTPInterceptor(this.sslCompatInterceptor);
    }

    /**
     * Without a per-request config, the client-wide timeouts apply. With one, its timeouts apply,
     * and its cache, output and input flags are copied only when the request enables output.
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
     * Registered by the constructor with priority 0. It logs the URL protocol twice and leaves the
     * request unchanged.
     */
    private HTTPInterceptor sslCompatInterceptor = new HTTPInterceptor() {

        @Override
        public int priority() {
            return 0;
        }

        @Override
        public void interceptRequest(HTTPRequest request) {
            Log.d(TAG, "pre Protocol:" + request.getUrl().getProtocol());
            Log.d(TAG, "after Protocol:" + request.getUrl().getProtocol());
        }

        @Override
        public void interceptResponse(HTTPRequest request, HTTPResponse reponse) {
        }

        @Override
        public void interceptException(HTTPRequest request, HTTPException exception) {
        }
    };

    /**
     * Errors thrown by an interceptor's exception hook are caught and logged, so they cannot
     * replace the HTTPException already stored in the result.
     */
    private void interceptExcetption(HTTPClientImpl.RequestResult result) {
        try {
            Iterator iterator = this.httpInterceptors.iterator();

            while (iterator.hasNext()) {
                HTTPInterceptor httpInterceptor = (HTTPInterceptor) iterator.next();
                httpInterceptor.interceptException(result.request, result.exception);
            }
        } catch (Exception e) {
            Log.e(TAG, "interceptExcetption Exception happend!!!", e);
        }

    }

    /**
     * Exceptions from interceptRequest are not caught here. A RuntimeException reaches
     * requestInner's outer catch and turns the whole result into a runtime error.
     */
    private HTTPRequest interceptRequest(HTTPClientImpl.RequestResult result) {
        // Interceptors receive a request built from the input through newBuilder. The connection
        // is driven by this processed request, while result.request keeps the input.
        HTTPRequest request = result.request.newBuilder().build();

        HTTPInterceptor httpInterceptor;
        Iterator iterator = this.httpInterceptors.iterator();

        while (iterator.hasNext()) {
            httpInterceptor = (HTTPInterceptor) iterator.next();
            httpInterceptor.interceptRequest(request);
        }

        return request;
    }

    private void interceptResponse(HTTPClientImpl.RequestResult result) {
        Iterator iterator = this.httpInterceptors.iterator();

        while (iterator.hasNext()) {
            HTTPInterceptor httpInterceptor = (HTTPInterceptor) iterator.next();
            httpInterceptor.interceptResponse(result.request, result.response);
        }

    }

    @Override
    public synchronized void addHTTPInterceptor(HTTPInterceptor interceptor) {
        if (interceptor != null) {
            // Appends at the end and ignores null. The position is temporary, because the list is
            // re-sorted by priority before the next request.
            this.httpInterceptors.add(this.httpInterceptors.size(), interceptor);
        }
    }

    @Override
    public synchronized void removeHTTPInterceptor(HTTPInterceptor interceptor) {
        this.httpInterceptors.remove(interceptor);
    }

    @Override
    public HTTPCall request(HTTPRequest httpRequest) {
        return this.request(httpRequest, (HTTPConnection) null);
    }

    public void setConnectionTimeout(int connectionTimeout) {
        // Values of 3000 or below are clamped to 3000. For example, 1000 stores 3000, while 5000
        // is stored unchanged. setSoTimeout below does the same.
        if (connectionTimeout > 3000) {
            this.connectionTimeout = connectionTimeout;
        } else {
            this.connectionTimeout = 3000;
        }

    }

    @Override
    public void setHeaders(Map<String, String> map) {
        this.headers.setHeaders(map);
    }

    public void setSoTimeout(int soTimeout) {
        if (soTimeout > 3000) {
            this.soTimeout = soTimeout;
        } else {
            this.soTimeout = 3000;
        }

    }

    /*
     * @brief 执行不同的 http request 方法
     */
    private HTTPClientImpl.RequestResult requestInner(HTTPRequest inputRequest, HTTPConnection connection) {
        // Sorting happens per request, so interceptors added since the last call are placed by
        // priority before this one runs.
        this.sortInterceptorsByPriority();
        // The caller's own request object has its header set created or extended here. It
        // therefore carries the client and delegate headers after the call, and they are added
        // again on the retry pass.
        if (inputRequest.getHeaders() == null) {
            inputRequest.setHeaders(new HTTPRequestHeaders());
        }

        if (this.headers != null) {
            inputRequest.getHeaders().addHeaders(this.headers.getHeaders());
        }

        try {
            // Built with the client context, so updateNetworkState can later query connectivity.
            HTTPClientImpl.RequestResult result = new HTTPClientImpl.RequestResult(context);
            if (inputRequest.getHeadersDelegate() != null) {
                Log.d(TAG, "custom headers delegate.");
                Map<String, String> tempHeaders = inputRequest.getHeadersDelegate().getHeaders();
                inputRequest.getHeaders().addHeaders(tempHeaders);
            }

            result.request = inputRequest;
            // 发送 http request之前，由拦截器处理请求
            HTTPRequest request = this.interceptRequest(result);
            result.processedRequest = request;
            Log.i(TAG, "Resource api:" + request.getUrl());
            // Without a config, retrying defaults to allowed.
            if (request.getHttpRequestConfig() != null) {
                result.shouldRetry = request.getHttpRequestConfig().isShouldRetry();
            } else {
                result.shouldRetry = true;
            }

            Log.d(TAG, "request 基础重试机制：" + result.shouldRetry);
            // A null URL fails with INVALID_REQUEST_URL before the connection is touched.
            if (request.getUrl() == null) {
                result.exception = new HTTPException(HTTPExceptionCode.INVALID_REQUEST_URL, "domain is null.");
                this.interceptExcetption(result);
            } else {
                // true when the body is a stream that still needs the open connection
                boolean exception = false;

                // An IOException while opening, configuring or sending headers returns
                // CREATE_REQUEST_FAIL early. This block sits outside the later try/finally, so
                // disconnect is not called on this path.
                try {
                    connection.openConnection(request);
                    this.config(connection, request);
                    connection.headers(request.getHeaders().getHeaders());
                } catch (IOException e) {
                    result.exception = new HTTPException(HTTPExceptionCode.CREATE_REQUEST_FAIL, new Exception("http connect error.", e));
                    this.interceptExcetption(result);
                    return result;
                }

                if (!connection.isConnected()) {
                    Log.e(TAG, "Connection is closed!");
                    result.exception = new HTTPException(HTTPExceptionCode.CREATE_REQUEST_FAIL, new Exception("http connect closed."));
                    this.interceptExcetption(result);
                    return result;
                }

                try {
                    String method = request.getMethod();
                    // The method name decides which connection verb runs. A null method throws
                    // NullPointerException, which the catch below turns into
                    // REQUEST_THROW_EXCEPTION_FAIL. Names not listed, such as DELETE, return
                    // REQUEST_METHOD_UNSUPPORT, and the finally block still disconnects.
                    switch (method) {
                        case "GET":
                            connection.list(request);
                            break;
                        case "POST":
                            connection.create(request);
                            break;
                        case "PUT":
                            connection.update(request);
                            break;
                        case "PATCH":
                            connection.patch(request);
                            break;
                        case "HEAD":
                            connection.head(request);
                            break;
                        default:
                            result.exception = new HTTPException(HTTPExceptionCode.REQUEST_METHOD_UNSUPPORT, new Exception("unsupport request " + request.getMethod()));
                            this.interceptExcetption(result);
                            return result;
                    }
                    HTTPResponse response = new HTTPResponse();
                    int responseCode = connection.getResponseCode();
                    response.setCode(responseCode);
                    Map<String, List<String>> headerFilds = connection.getHeaderFields();
                    response.getHeaders().setOriginalHeaders(headerFilds);
                    response.getHeaders().parseHeaderFileds();
                    // Only status 200 reads the normal input stream. Every other status reads the
                    // error stream instead.
                    if (responseCode == 200) {
                        HTTPResponseBody responseBody;
                        // The body is buffered as text unless the content type contains
                        // octet-stream or gzip, or starts with image/ or video/. For example,
                        // application/json is read into a string body, while image/png keeps the
                        // live stream. A null content type throws here and ends as a read error.
                        if (!connection.getContentType().contains("application/octet-stream") && !connection.getContentType().contains("application/gzip") && !connection.getContentType().startsWith("image/") && !connection.getContentType().startsWith("video/")) {
                            HTTPResponseStringBody body = new HTTPResponseStringBody();
                            responseBody = body;
                            byte[] bodyBytes = this.streamToBytes(connection.getInputStream());
                            body.setBodyBytes(bodyBytes);
                            body.parseString();
                            Log.d(TAG, "Response is String.");
                        } else {
                            Log.d(TAG, "Response is stream.");
                            HTTPResponseStreamBody streamBody = new HTTPResponseStreamBody(connection.getInputStream(), connection);
                            responseBody = streamBody;
                            // The stream body still needs the open connection, so this flag makes
                            // the finally block skip disconnect.
                            exception = true;
                        }

                        responseBody.setContentType(connection.getContentType());

                        try {
                            // A missing Content-Length leaves the length unset. An unparsable
                            // value is logged and ignored, so the response is still returned.
                            String contentLengthStr = response.getHeaders().get("Content-Length");
                            if (!TextUtils.isEmpty(contentLengthStr)) {
                                responseBody.setContentLength(Long.parseLong(contentLengthStr));
                            }
                        } catch (Exception e) {
                            LogUtils.e(TAG, "", e);
                        }

                        response.setBody(responseBody);
                    } else {
                        try {
                            byte[] bytes = this.streamToBytes(connection.getErrorStream());
                            // A missing or empty error stream leaves the response without a body,
                            // although the status code and headers are still set.
                            if (bytes != null && bytes.length != 0) {
                                Log.d(TAG, "responseCode:" + responseCode + ",Response is exist.");
                                HTTPResponseStringBody body = new HTTPResponseStringBody();
                                body.setBodyBytes(bytes);
                                body.parseString();
                                body.setContentType(connection.getContentType());
                                response.setBody(body);
                            }
                        } catch (Exception e) {
                            Log.e(TAG, "response code is not 200, read body error.", e);
                        }
                    }

                    result.response = response;
                    // An exception from a response interceptor falls into the catch below. The
                    // result then holds both this response and an exception.
                    this.interceptResponse(result);
                } catch (Exception e) {
                    result.exception = new HTTPException(HTTPExceptionCode.REQUEST_THROW_EXCEPTION_FAIL, new Exception("http read error.", e));
                    this.interceptExcetption(result);
                } finally {
                    // Disconnects on every path through this try except when a stream body owns
                    // the connection.
                    if (!exception) {
                        connection.disconnect();
                    }
                }
            }

            return result;
        } catch (RuntimeException e) {
            Log.e(TAG, "Exception in network thread.", e);
            HTTPClientImpl.RequestResult result = new HTTPClientImpl.RequestResult(context);
            result.request = inputRequest;
            result.exception = new HTTPException(HTTPExceptionCode.REQUEST_THROW_RUNTIME_EXCEPTION_FAIL, new Exception("http error for RuntimeException!!", e));
            result.runtimeError = true;
            return result;
        }
    }

    /*
     * @brief 基础重试机制
     */
    private HTTPClientImpl.RequestResult requestInnerWithRetry(HTTPRequest request, HTTPConnection connection) {
        // The network state is refreshed after each attempt, so the exception records whether the
        // device was online.
        HTTPClientImpl.RequestResult result = this.requestInner(request, connection);
        result.updateNetworkState(); // 更新网络状态
        // A retry needs both the request's permission and connectivity. With a null context,
        // networkAvailable stays true.
        if (result.shouldRetry && result.networkAvailable) {
            boolean retry = false;
            if (result.exception != null && !result.runtimeError) {
                retry = true;
            }

            // Any missing response or any code other than 200 or 304 triggers a retry. For
            // example, a 404 is repeated once, while a 304 is accepted. Because failed attempts
            // have no response, this check alone already covers exceptions.
            if (result.response == null || (200 != result.response.getCode() && result.response.getCode() != 304)) {
                retry = true;
            }

            if (retry) {
                Log.d("HTTPClientImpl", "request 基础重试机制 尝试重试:" + request.getUrl());
                // A second attempt runs with the same request and connection objects. Its result
                // is returned whatever its outcome, so there is at most one retry.
                result = this.requestInner(request, connection);
                result.updateNetworkState();
            }
        }

        return result;
    }

    /**
     * Higher priority values come first. Collections.sort is stable, so equal priorities keep
     * their insertion order. The method is synchronized with add and remove, so none of them loses
     * an update while the list is replaced.
     */
    private synchronized void sortInterceptorsByPriority() {
        try {
            if (this.httpInterceptors == null) {
                return;
            }
            // sorting the interceptors function
            ArrayList list = new ArrayList(this.httpInterceptors);
            Collections.sort(list, new Comparator<HTTPInterceptor>() {
                public int compare(HTTPInterceptor left, HTTPInterceptor rigth) {
                    if (left.priority() > rigth.priority()) {
                        return -1;
                    } else return left.priority() == rigth.priority() ? 0 : 1;
                }
            });
            this.httpInterceptors = new CopyOnWriteArrayList(list);
        } catch (Exception e) {
            LogUtils.e(TAG, "sortInterceptorsByPriority Exception happend!!!", e);
        }

    }

    /**
     * Returns null for a null stream. Otherwise it copies 4096-byte chunks until read returns zero
     * or less. The input stream itself is left open.
     */
    private byte[] streamToBytes(InputStream inputStream) throws IOException {
        if (inputStream == null) {
            return null;
        } else {
            byte[] buffer = new byte[4096];
            ByteArrayOutputStream outputStream = new ByteArrayOutputStream();

            try {
                int num;
                while ((num = inputStream.read(buffer)) > 0) {
                    outputStream.write(buffer, 0, num);
                }

                return outputStream.toByteArray();
            } finally {
                try {
                    outputStream.close();
                } catch (IOException e) {
                    Log.e(TAG, "", e);
                }
            }
        }
    }

    public HTTPCall request(final HTTPRequest httpRequest, HTTPConnection connection) {
        // Each call without a connection gets its own HTTPConnectionImpl. That same instance is
        // shared by the first attempt and the retry.
        final HTTPConnection conn = connection == null ? new HTTPConnectionImpl() : connection;
        HTTPTask task = new HTTPTask(new HTTPTask.TaksRunnable() {
            @Override
            public RequestResult httpRequest() {
                // The request is not sent here; it runs only when the returned call is executed or
                // enqueued.
                return requestInnerWithRetry(httpRequest, conn);
            }
        });
        HTTPCall call = new HTTPCallImpl(task);
        Log.d(TAG, "request:" + httpRequest.getUrl().toString() + ", call hashCode:" + call.hashCode());
        return call;
    }
    /*
     * @brief 一个静态类，里面包含 request、reponse、exception、context等等吧
     */
    public static class RequestResult {
        /**
         * The request as passed in; processedRequest holds the interceptor copy, which stays null
         * on the runtime-error path.
         */
        public HTTPRequest request;
        public HTTPRequest processedRequest;
        public HTTPResponse response;  // 响应
        public HTTPException exception; // 异常
        public Context context;         // context 上下文
        public boolean runtimeError;
        /**
         * Starts true and is only changed by updateNetworkState when a context exists.
         */
        public boolean networkAvailable;
        /**
         * Left false by the constructor; requestInner sets it from the request config or to true.
         */
        public boolean shouldRetry;

        public RequestResult(Context context) {
            this.runtimeError = false;
            this.networkAvailable = true;
            this.context = context;
        }

        /**
         * Copies the current availability onto any exception, so callers can tell a network outage
         * apart from a server or protocol failure.
         */
        public void updateNetworkState() {
            if (this.context != null) {
                this.networkAvailable = DeviceUtil.isNetworkAvailable(this.context);
                LogUtils.d(TAG, "isNetworkAvailable:" + this.networkAvailable);
            }

            if (this.exception != null) {
                this.exception.setNetworkAvailable(this.networkAvailable);
            }

        }
    }
}
