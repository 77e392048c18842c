/*
 * Single-method contract for the entries stored in each bridge's register. GPCJavaScriptCoreImpl
 * invokes it for a matching call name.
 */
package com.garbelix.operations.web.core.api;

import com.garbelix.operations.web.core.bean.GPCJavaScriptCaller;

/**
 * Handles one named call from the page; it answers, now or later, through the callback.
 */
public interface GPCJavaScriptHandler {

    void handle(GPCJavaScriptCaller caller, GPCJavaScriptHandlerCallback callback);
}
