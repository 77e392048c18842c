/*
 * Contract for a view that hosts a WebView under a header. Callers load, reload or go back, style
 * the header and title, and hide the back, home and close buttons. A registered WebViewState
 * receives page-finished, URL-override, close-click and error callbacks.
 */
package com.garbelix.sdk;

import android.view.View;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;

import java.util.Map;

public interface GPCWebViewLayout {
    void loadUrl(String url);

    void loadUrl(String url, Map<String, String> headers);

    void reload();

    void goBack();

    void setHeaderViewBackgroundColor(String color);

    void setWebViewTitle(String title);

    void setWebViewTitleColor(String color);

    void setWebViewNavBarButtonStyle(String buttonType);

    void setWebViewState(GPCWebViewLayout.WebViewState webViewState);

    View GetLayoutView();

    WebView getWebView();

    void setBackButtonHidden(boolean hidden);

    void setHomePageHidden(boolean hidden);

    void setCloseButtonHidden(boolean hidden);

    /**
     * shouldOverrideUrlLoading returns void here, so an implementation cannot report back whether
     * it handled the URL.
     */
    public interface WebViewState{
        void onPageFinished(WebView view, String url);

        void shouldOverrideUrlLoading(WebView view,String url);

        void closeButtonClickListener();

        void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error);

        void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse);
    }
}
