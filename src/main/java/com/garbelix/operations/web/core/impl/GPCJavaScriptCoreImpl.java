/*
 * Central dispatcher between the page and the native bridges. Bridges are registered once, and
 * each incoming call is offered to them in registration order. The first bridge whose register
 * holds the call name handles it and answers through the callback. The same list also yields the
 * name/version string for the user agent.
 */
package com.garbelix.operations.web.core.impl;

import android.text.TextUtils;

import com.garbelix.operations.utils.LogUtils;
import com.garbelix.operations.web.core.api.GPCJavaScriptBridge;
import com.garbelix.operations.web.core.api.GPCJavaScriptHandler;
import com.garbelix.operations.web.core.api.GPCJavaScriptHandlerCallback;
import com.garbelix.operations.web.core.bean.GPCJavaScriptCaller;
import com.garbelix.operations.web.core.bean.GPCJavaScriptResponser;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Routes the page's calls to the first registered bridge that has a handler of that name. An
 * unknown name is answered with 100404, a failing handler with 100405.
 */
public class GPCJavaScriptCoreImpl {

    private static final String TAG = "GPCJavaScriptCoreImpl";

    /**
     * Registration order decides lookup: when two bridges register the same name, only the earlier
     * one is ever used.
     */
    private final List<GPCJavaScriptBridge> bridges = new ArrayList<>();

    public void registerJavaScriptBridge(GPCJavaScriptBridge bridge) {
        bridges.add(bridge);
    }

    public void call(GPCJavaScriptCaller caller, GPCJavaScriptHandlerCallback callback) {
        LogUtils.d(TAG, "call: " + caller);
        // A call without a handler name is only logged. No answer is sent, because nothing
        // identifies what it asked for.
        if (TextUtils.isEmpty(caller.getHandler())) {
            LogUtils.e(TAG, "call: handler is empty");
            return;
        }
        try {
            for (GPCJavaScriptBridge bridge : bridges) {
                GPCJavaScriptHandler handler = bridge.getRegister().get(caller.getHandler());
                if (handler != null) {
                    // The handler may answer now or later through the callback; call returns right
                    // away either way.
                    handler.handle(caller, callback);
                    return;
                }
            }
            // No bridge knows the name, e.g. "Common.Foo" is answered with 100404 and
            // "Unregistered handler: Common.Foo".
            callback.onResponse(new GPCJavaScriptResponser(caller)
                    .setFailedParameter("100404", "Unregistered handler: " + caller.getHandler()));
        } catch (Exception e) {
            LogUtils.e(TAG, "call: ", e);
            // Only exceptions that escape a handler or getRegister reach this point.
            // GPCJavaScriptCommonBridge catches its own, so its calls never end with 100405.
            callback.onResponse(new GPCJavaScriptResponser(caller).setFailedParameter("100405", e.getMessage()));
        }
    }

    /**
     * "name/version" of each bridge, separated by ";", e.g. "a/1.0;b/2.0".
     */
    public String getJavaScriptBridgeVersionInUserAgent() {
        StringBuilder builder = new StringBuilder();
        for (Iterator<GPCJavaScriptBridge> i = bridges.iterator(); i.hasNext(); ) {
            GPCJavaScriptBridge bridge = i.next();
            builder.append(bridge.getBridgeName()).append('/').append(bridge.getBridgeVersion());
            // The separator goes only between entries; no bridges give "".
            if (i.hasNext()) {
                builder.append(';');
            }
        }
        return builder.toString();
    }
}
