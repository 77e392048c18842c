/*
 * Reports WebView load failures. The old error callback only logs, while SSL errors and
 * per-request errors are packed into an SDKEvent (URL, error, message) and sent through
 * sdkAPIFailedEvent. Each override calls super first, so WebViewClient's default handling still
 * runs, which for SSL errors cancels the load.
 */
package com.garbelix.sdk.utils.common;

import android.net.http.SslError;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.garbelix.sdk.utils.common.eventcollection.SDKEvent;
import com.garbelix.sdk.utils.common.eventcollection.SDKEventHelper;
import com.garbelix.util.LogUtils;

public class WebViewClientRecordException extends WebViewClient {

    private static final String TAG = "WebViewClientRecordException";

    @Override
    public void onReceivedError(WebView webView, int errorCode, String description, String failingUrl) {
        super.onReceivedError(webView, errorCode, description, failingUrl);
        LogUtils.e(TAG, failingUrl + " Error code:" + errorCode + ", description:" + description);
    }

    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        super.onReceivedSslError(view, handler, error);
        SDKEvent eventDetail = new SDKEvent();
        eventDetail.setURL(error.getUrl());
        // The primary error is an int, and it is turned into a string because the event field
        // takes a string.
        eventDetail.setError(error.getPrimaryError() + "");
        eventDetail.setMsg(error.toString());
        SDKEventHelper.Companion.sdkAPIFailedEvent(eventDetail);
    }


    @Override
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        super.onReceivedError(view, request, error);
        SDKEvent eventDetail = new SDKEvent();
        LogUtils.e(TAG, request.getUrl().toString() + error.toString());
        eventDetail.setURL(request.getUrl().toString());
        eventDetail.setError(error.getDescription() + "");
        // msg is formed as "code:description", while error holds only the description.
        eventDetail.setMsg(error.getErrorCode() + ":" + error.getDescription());
        SDKEventHelper.Companion.sdkAPIFailedEvent(eventDetail);
    }

}
