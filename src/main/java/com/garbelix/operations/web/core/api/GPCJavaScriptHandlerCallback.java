/*
 * Single-method channel back to the page for each handled call.
 */
package com.garbelix.operations.web.core.api;

import com.garbelix.operations.web.core.bean.GPCJavaScriptResponser;

/**
 * Sends an answer to the page.
 */
public interface GPCJavaScriptHandlerCallback {

    void onResponse(GPCJavaScriptResponser responser);
}
