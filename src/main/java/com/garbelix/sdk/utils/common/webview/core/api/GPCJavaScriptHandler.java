/*
 * Each handler answers its GPCJavaScriptCaller by giving a GPCJavaScriptResponser to onResponse of
 * the callback it was handed.
 */
package com.garbelix.sdk.utils.common.webview.core.api;

import com.garbelix.sdk.utils.common.webview.core.bean.GPCJavaScriptCaller;

/**
 * Handles one call of the page and answers it through the callback.
 */
public interface GPCJavaScriptHandler {
    void handle(GPCJavaScriptCaller caller, GPCJavaScriptHandlerCallback callback);
}
