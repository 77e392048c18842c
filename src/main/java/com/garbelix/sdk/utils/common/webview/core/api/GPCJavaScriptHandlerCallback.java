/*
 * Receives the GPCJavaScriptResponser produced for one call of the page.
 */
package com.garbelix.sdk.utils.common.webview.core.api;

import com.garbelix.sdk.utils.common.webview.core.bean.GPCJavaScriptResponser;

public interface GPCJavaScriptHandlerCallback {
    void onResponse(GPCJavaScriptResponser responser);
}
