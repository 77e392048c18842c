/*
 * Routes calls from JavaScript to handlers held by an ordered list of registered bridges, and
 * reports the registered bridge names and versions as a map, a header, a query string or a
 * user-agent fragment. In call(), the built-in version request is answered directly. Any other
 * name is looked up bridge by bridge, and the first match handles it. If no bridge has the name,
 * or an exception is thrown, a failed response goes back through the same callback. The bridge
 * list is the only state, and its order sets both handler precedence and the order of names in the
 * version strings.
 */
package com.garbelix.sdk.utils.common.webview.core.impl;

import android.text.TextUtils;

import com.garbelix.sdk.utils.common.webview.core.api.GPCJavaScriptBridge;
import com.garbelix.sdk.utils.common.webview.core.api.GPCJavaScriptCore;
import com.garbelix.sdk.utils.common.webview.core.api.GPCJavaScriptHandler;
import com.garbelix.sdk.utils.common.webview.core.api.GPCJavaScriptHandlerCallback;
import com.garbelix.sdk.utils.common.webview.core.bean.GPCJavaScriptCaller;
import com.garbelix.sdk.utils.common.webview.core.bean.GPCJavaScriptResponser;
import com.garbelix.util.LogUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Base Implementation of JS Core
 */
public class GPCJavaScriptCoreImpl implements GPCJavaScriptCore {

    private static final String TAG = "GPCJavaScriptCoreImpl";

    private static final String KEY_HANDLER_BRIDGE_CORE_GET_JS_BRIDGE_VERSION = "BridgeCore.GetJSBridgeVersion";

    /**
     * Insertion order decides which bridge wins when several register the same handler name, and
     * in what order names appear in every version string.
     */
    private List<GPCJavaScriptBridge> bridges = new ArrayList<>();

    /**
     * Constructor of the js core.
     */
    public GPCJavaScriptCoreImpl() {
    }

    @Override
    public void call(GPCJavaScriptCaller caller, GPCJavaScriptHandlerCallback callback) {
        LogUtils.d(TAG, "call: " + caller.toString());
        try {
            // The built-in name is checked before any bridge, so a bridge registering this same
            // name is never reached. The response is addressed to the caller's responseHandler,
            // which the caller-based constructor uses as the response handler.
            if (KEY_HANDLER_BRIDGE_CORE_GET_JS_BRIDGE_VERSION.equals(caller.getHandler())) {
                GPCJavaScriptResponser responser = new GPCJavaScriptResponser(caller);
                Map<String, String> data = getJavaScriptBridgeVersion();
                responser.putDataParameter(new JSONObject(data));
                responser.setSuccessParameter();
                callback.onResponse(responser);
                return;
            }

            for (GPCJavaScriptBridge bridge : bridges) {
                HashMap<String, GPCJavaScriptHandler> registers = bridge.getRegister();
                if (TextUtils.isEmpty(caller.getHandler())) {
                    LogUtils.e(TAG, "call: handler is null");
                    return;
                }
                // The lookup is an exact key match in each bridge's map, and the loop returns on
                // the first hit, so later bridges are not consulted.
                GPCJavaScriptHandler handler = registers.get(caller.getHandler());
                if (handler != null) {
                    LogUtils.d(TAG, "find handler: " + caller.getHandler() + " in bridge: " + bridge.getBridgeName() + " and call it");
                    handler.handle(caller, callback);
                    return;
                }
            }
            // No matched related handler in this bridge list, then response the error message to JS
            GPCJavaScriptResponser json = new GPCJavaScriptResponser(caller);
            // The code string is parsed into the integer 100404 in the response's error object. No
            // underlying code is added, and the message carries the requested handler name.
            json.setFailedParameter("100404", "Unregistered handler: " + caller.getHandler());
            callback.onResponse(json);
        } catch (Exception e) {
            LogUtils.e(TAG, "call: ", e);

            GPCJavaScriptResponser json = new GPCJavaScriptResponser(caller);
            // Exceptions thrown by a handler or by the built-in branch end up here and are
            // reported to JavaScript with code 100405 and the exception message.
            json.setFailedParameter("100405", e.getMessage());
            callback.onResponse(json);
        }
    }

    @Override
    public Map<String, String> getJavaScriptBridgeVersion() {
        // An empty registry yields null rather than an empty map, as do the header and query
        // variants below.
        if (bridges == null || bridges.isEmpty()) {
            return null;
        }
        Map<String, String> result = new HashMap<>();
        for (GPCJavaScriptBridge bridge : bridges) {
            result.put(bridge.getBridgeName(), bridge.getBridgeVersion());
        }
        return result;
    }

    @Override
    public Map<String, String> getJavaScriptBridgeVersionInHeader() {
        if (bridges == null || bridges.isEmpty()) {
            return null;
        }
        // With bridges A at 1.0 and B at 2.1, this builds "A/1.0;B/2.1;", keeping the trailing
        // semicolon, and stores it under the header key x_gpc_jsbridge.
        StringBuilder stringBuilder = new StringBuilder();
        for (GPCJavaScriptBridge bridge : bridges) {
            stringBuilder.append(bridge.getBridgeName())
                    .append("/")
                    .append(bridge.getBridgeVersion())
                    .append(";");
        }
        Map<String, String> result = new HashMap<>();
        result.put("x_gpc_jsbridge", stringBuilder.toString());
        return result;
    }

    @Override
    public String getJavaScriptBridgeVersionInQueries() {
        if (bridges == null || bridges.isEmpty()) {
            return null;
        }
        StringBuilder stringBuilder = new StringBuilder();
        for (GPCJavaScriptBridge bridge : bridges) {
            stringBuilder.append(bridge.getBridgeName())
                    .append("/")
                    .append(bridge.getBridgeVersion())
                    .append(";");
        }
        StringBuilder queries = new StringBuilder();
        // The same example gives "x_gpc_jsbridge=A/1.0;B/2.1;", with no URL encoding applied here.
        queries.append("x_gpc_jsbridge").append("=").append(stringBuilder);
        LogUtils.d(TAG, "getJavaScriptBridgeVersionInQueries: " + queries);
        return queries.toString();
    }

    @Override
    public String getJavaScriptBridgeVersionInUserAgent() {
        if (bridges == null || bridges.isEmpty()) {
            return null;
        }
        StringBuilder stringBuilder = new StringBuilder();
        for (Iterator<GPCJavaScriptBridge> i = bridges.iterator(); i.hasNext();) {
            GPCJavaScriptBridge bridge = i.next();
            stringBuilder.append(bridge.getBridgeName())
                    .append("/")
                    .append(bridge.getBridgeVersion());
            // Unlike the header and query forms, the separator is added only between entries, so
            // the example gives "A/1.0;B/2.1".
            if (i.hasNext()) {
                stringBuilder.append(";");
            }
        }
        return stringBuilder.toString();
    }

    @Override
    public void registerJavaScriptBridge(GPCJavaScriptBridge bridge) {
        LogUtils.d(TAG, "registerJavaScriptBridge: " + bridge.getBridgeName());
        // There is no duplicate check, so a bridge added twice appears twice in every version
        // string.
        bridges.add(bridge);
    }

    @Override
    public void removeAllJavaScriptBridge() {
        LogUtils.d(TAG, "removeAllJavaScriptBridge");
        bridges.clear();
    }

    @Override
    public void removeJavaScriptBridge(GPCJavaScriptBridge bridge) {
        LogUtils.d(TAG, "removeJavaScriptBridge: " + bridge.getBridgeName());
        // List.remove matches by equals and drops only the first occurrence.
        bridges.remove(bridge);
    }

}
