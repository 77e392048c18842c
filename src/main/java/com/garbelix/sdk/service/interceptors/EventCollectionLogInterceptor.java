/*
 * Reports failed API calls to the SDK event collector, but only when the log module's remote API
 * profiling exists and is switched on. A response is reported only if profiling marks its code as
 * valid, and its headers and body form the message. An exception is reported with its most
 * specific cause and its stack trace. Both paths copy the x-gpc-trace-id header of the original
 * request into the event.
 */
package com.garbelix.sdk.service.interceptors;

import android.text.TextUtils;
import android.util.Log;

import com.garbelix.sdk.service.network.http.HTTPException;
import com.garbelix.sdk.service.network.http.HTTPInterceptor;
import com.garbelix.sdk.service.network.http.request.HTTPRequest;
import com.garbelix.sdk.service.network.http.response.HTTPResponse;
import com.garbelix.sdk.utils.common.eventcollection.SDKEvent;
import com.garbelix.sdk.utils.common.eventcollection.SDKEventHelper;
import com.garbelix.sdk.utils.modules.ModulesManager;

public class EventCollectionLogInterceptor implements HTTPInterceptor {
    public static final String TAG = "EventCollectionLogInterceptor";

    @Override
    public void interceptRequest(HTTPRequest request) {
    }

    @Override
    public void interceptResponse(HTTPRequest request, HTTPRequest originalRequest, HTTPResponse response) {
        // Each check guards the next call in the chain, so missing profiling or remote API config
        // just skips reporting.
        if (response != null && ModulesManager.logModule().getProfiling() != null && ModulesManager.logModule().getProfiling().getRemoteApi() != null
                && ModulesManager.logModule().getProfiling().getRemoteApi().isOpen()) {
            if (ModulesManager.logModule().getProfiling().getRemoteApi().isValidResponseCode(response.getCode())) {
                SDKEvent sdkEvent = new SDKEvent();
                sdkEvent.setHTTPCode(response.getCode());
                sdkEvent.setURL(request.getUrl());
                // The message is the headers' text, then a newline and the body. If headers and
                // body are both null the message would be empty, so a fixed note is used instead.
                StringBuilder message = new StringBuilder();
                if (response.getHeaders() != null)
                    message.append(response.getHeaders().toString());
                if (response.getBody() != null) {
                    message.append("\n");
                    message.append(response.getBody().getString());
                }
                sdkEvent.setMsg(message.toString());
                if (TextUtils.isEmpty(sdkEvent.getMsg())) {
                    sdkEvent.setMsg("response body and header is null.");
                }
                // The trace ID is read from the original request, not the one passed through
                // interceptors. An empty header value is not recorded.
                if (originalRequest.getHeaders() != null) {
                    String requestToken = originalRequest.getHeaders().get("x-gpc-trace-id");
                    if (!TextUtils.isEmpty(requestToken)) {
                        sdkEvent.setTraceId(requestToken);
                    }
                }
                SDKEventHelper.Companion.sdkAPIFailedEvent(sdkEvent);
            }
        }
    }

    @Override
    public void interceptException(HTTPRequest request, HTTPRequest originalRequest, HTTPException exception) {
        if (ModulesManager.logModule().getProfiling() != null && ModulesManager.logModule().getProfiling().getRemoteApi() != null
                && ModulesManager.logModule().getProfiling().getRemoteApi().isOpen()) {
            // Picks the deepest of up to three levels: the exception itself, its wrapped
            // throwable, or that throwable's cause. Example: a wrapped error whose cause is a
            // timeout is reported as the timeout.
            Throwable throwable = exception;
            if (exception.getThrowable() != null) {
                throwable = exception.getThrowable();
            }
            if (exception.getThrowable() != null && exception.getThrowable().getCause() != null) {
                throwable = exception.getThrowable().getCause();
            }
            SDKEvent sdkEvent = new SDKEvent();
            sdkEvent.setException(throwable);
            if (request.getUrl() != null) {
                sdkEvent.setURL(request.getUrl());
            }
            if (originalRequest.getHeaders() != null) {
                String requestToken = originalRequest.getHeaders().get("x-gpc-trace-id");
                if (!TextUtils.isEmpty(requestToken)) {
                    sdkEvent.setTraceId(requestToken);
                }
            }
            sdkEvent.setMsg(Log.getStackTraceString(throwable));
            SDKEventHelper.Companion.sdkAPIFailedEvent(sdkEvent);
        }
    }

    @Override
    public int priority() {
        return 0;
    }
}
