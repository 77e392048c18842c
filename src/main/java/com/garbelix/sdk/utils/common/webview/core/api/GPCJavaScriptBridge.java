/*
 * Implemented once per bridge and handed to GPCJavaScriptCore.registerJavaScriptBridge, which
 * exposes its name and version to the page.
 */
package com.garbelix.sdk.utils.common.webview.core.api;

import java.util.HashMap;

/**
 * A named, versioned set of handlers the page can call, by call name.
 */
public interface GPCJavaScriptBridge {

    String getBridgeName();

    String getBridgeVersion();

    HashMap<String, GPCJavaScriptHandler> getRegister();
}
