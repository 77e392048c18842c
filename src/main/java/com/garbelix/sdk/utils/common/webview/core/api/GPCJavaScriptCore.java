/*
 * The contract the web view code programs against. call routes one page call, with its callback,
 * to the registered bridges' handlers. The version methods give the same bridge names and versions
 * in four forms: a map, header pairs, a query string and a user-agent fragment. register and
 * remove change which bridges answer.
 */
package com.garbelix.sdk.utils.common.webview.core.api;

import com.garbelix.sdk.utils.common.webview.core.bean.GPCJavaScriptCaller;

import java.util.Map;

/**
 * Dispatches the page's calls to the handlers of the registered bridges, and names the bridges
 * (with their versions) to the page in headers, queries and the user agent.
 */
public interface GPCJavaScriptCore {

    void call(GPCJavaScriptCaller caller, GPCJavaScriptHandlerCallback callback);

    Map<String, String> getJavaScriptBridgeVersion();

    Map<String, String> getJavaScriptBridgeVersionInHeader();

    String getJavaScriptBridgeVersionInQueries();

    String getJavaScriptBridgeVersionInUserAgent();

    void registerJavaScriptBridge(GPCJavaScriptBridge bridge);

    void removeAllJavaScriptBridge();

    void removeJavaScriptBridge(GPCJavaScriptBridge bridge);
}
