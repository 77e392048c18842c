/*
 * Contract every bridge fulfils so GPCJavaScriptCoreImpl can look up handlers by call name. It
 * also reports the name and version for the user agent.
 */
package com.garbelix.operations.web.core.api;

import java.util.HashMap;

/**
 * A named, versioned set of handlers, keyed by the call names they answer.
 */
public interface GPCJavaScriptBridge {

    String getBridgeName();

    String getBridgeVersion();

    HashMap<String, GPCJavaScriptHandler> getRegister();
}
