/*
 * Parsed form of one call from the page. It is built by fromJson and read by GPCJavaScriptCoreImpl
 * and the handlers.
 */
package com.garbelix.operations.web.core.bean;

import org.json.JSONObject;

/**
 * A call from the page: {"handler": name, "parameter": {...}, "responseHandler": id}.
 */
public class GPCJavaScriptCaller {

    private String handler;
    /**
     * Starts as an empty object, so getParameter is never null, even for an instance that did not
     * come from fromJson.
     */
    private JSONObject parameter = new JSONObject();
    private String responseHandler;

    /**
     * Reads a call's JSON; a missing parameter object becomes an empty one.
     */
    public static GPCJavaScriptCaller fromJson(String json) throws Exception {
        // Malformed JSON throws JSONException to the caller of fromJson.
        JSONObject root = new JSONObject(json);
        GPCJavaScriptCaller caller = new GPCJavaScriptCaller();
        // A missing handler becomes "", and GPCJavaScriptCoreImpl.call drops such a call without
        // an answer.
        caller.handler = root.optString("handler");
        JSONObject parameter = root.optJSONObject("parameter");
        caller.parameter = parameter == null ? new JSONObject() : parameter;
        // A missing responseHandler becomes "", so the answer is addressed to an empty handler
        // name.
        caller.responseHandler = root.optString("responseHandler");
        return caller;
    }

    public String getHandler() {
        return handler;
    }

    public JSONObject getParameter() {
        return parameter;
    }

    public String getResponseHandler() {
        return responseHandler;
    }

    @Override
    public String toString() {
        // Used by the debug log in GPCJavaScriptCoreImpl.call, so it includes the full parameter
        // object.
        return "GPCJavaScriptCaller{handler='" + handler + "', parameter=" + parameter
                + ", responseHandler='" + responseHandler + "'}";
    }
}
