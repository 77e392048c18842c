/*
 * Writes each HTTP request, and its response or error, to the log under the _HTTP_ tag. Failed
 * responses are logged at error level and successful ones at debug and info level. Each method
 * catches any exception raised while logging and logs it under its own tag, so it does not reach
 * the caller.
 */
package com.garbelix.sdk.service.interceptors;

import com.garbelix.sdk.service.network.http.HTTPException;
import com.garbelix.sdk.service.network.http.HTTPInterceptor;
import com.garbelix.sdk.service.network.http.request.HTTPRequest;
import com.garbelix.sdk.service.network.http.request.HTTPRequestStringBody;
import com.garbelix.sdk.service.network.http.response.HTTPResponse;
import com.garbelix.util.LogUtils;

public class HTTPLogInterceptor implements HTTPInterceptor {
    private static final String TAG = "HTTPLogInterceptor";
    private static final String TAG_HTTP = "_HTTP_";

    @Override
    public void interceptException(HTTPRequest request, HTTPRequest originalRequest, HTTPException exception) {
        try {
            // The error code comes from the exception's error object, and the stack trace comes
            // from its wrapped throwable.
            LogUtils.e(TAG_HTTP, "URL:" + request.getUrl() + " ERROR Code:" + exception.getError().getCode(), exception.getThrowable());
        } catch (Exception e) {
            LogUtils.e(TAG, "", e);
        }
    }

    @Override
    public void interceptRequest(HTTPRequest request) {
        try {
            LogUtils.d(TAG_HTTP, "----------->");
            LogUtils.d(TAG_HTTP, "Request URL:" + request.getUrl());
            LogUtils.d(TAG_HTTP, "Method:" + request.getMethod());
            LogUtils.d(TAG_HTTP, "Headers:" + request.getHeaders().toString());
            // Body content is printed only for string bodies. Other body types show only their
            // content type.
            if (request.getBody() != null) {
                if (request.getBody() instanceof HTTPRequestStringBody) {
                    LogUtils.d(TAG_HTTP, "Request Body:" + ((HTTPRequestStringBody) request.getBody()).getContent());
                }
                LogUtils.d(TAG_HTTP, "Request ContentType:" + request.getBody().getContentType());
            }
        } catch (Exception e) {
            LogUtils.e(TAG, "", e);
        }
    }

    @Override
    public void interceptResponse(HTTPRequest request, HTTPRequest originalRequest, HTTPResponse response) {
        try {
            // Success is decided by response.isSuccess(). A failure logs every line, headers and
            // body included, at error level. A success logs the URL and code at info level and the
            // rest at debug.
            if (!response.isSuccess()) {
                LogUtils.e(TAG_HTTP, "<-----------");
                LogUtils.e(TAG_HTTP, "Response from URL:" + request.getUrl().toString());
                LogUtils.e(TAG_HTTP, "Response Code:" + response.getCode());
                LogUtils.e(TAG_HTTP, "Response Headers:" + response.getHeaders().toString());
                if (response.getBody() != null) {
                    LogUtils.e(TAG_HTTP, "Response ContentType:" + response.getBody().getContentType());
                    LogUtils.e(TAG_HTTP, "Response Body:" + response.getBody().getString());
                }
            } else {
                LogUtils.d(TAG_HTTP, "<-----------");
                LogUtils.i(TAG_HTTP, "Response from URL:" + request.getUrl().toString());
                LogUtils.i(TAG_HTTP, "Response Code:" + response.getCode());
                LogUtils.d(TAG_HTTP, "Response Headers:" + response.getHeaders().toString());
                if (response.getBody() != null) {
                    LogUtils.d(TAG_HTTP, "Response ContentType:" + response.getBody().getContentType());
                    LogUtils.d(TAG_HTTP, "Response Body:" + response.getBody().getString());
                }
            }
        } catch (Exception e) {
            LogUtils.e(TAG, "", e);
        }
    }

    @Override
    public int priority() {
        return 0;
    }
}
