package com.garbelix.sdk.utils.common.webview.core.bean;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The bean class for calls from JavaScript
 */
public class GPCJavaScriptCaller {

    private String handler; // The unique identifier of the event
    private JSONObject parameter; // The parameter of the event
    private String responseHandler; // The global unique identifier of the event

    /**
     * Get boolean parameter
     * @param key parameter key
     * @return parameter boolean value
     * @throws JSONException JSONException
     */
    public boolean getBooleanParam(String key) throws JSONException {
        // A missing parameter object yields false rather than throwing, so callers cannot tell an
        // absent key from an explicit false.
        if (parameter == null) {
            return false;
        }
        // isNull covers both a missing key and a JSON null, so either reads as false; a present
        // value of another type still reaches getBoolean and may throw.
        if (parameter.isNull(key)) {
            return false;
        }
        return parameter.getBoolean(key);
    }

    /**
     * The unique identifier of the event
     * @return the unique identifier of the event
     */
    public String getHandler() {
        return handler;
    }

    /**
     * Get int parameter
     * @param key parameter key
     * @return parameter int value
     * @throws JSONException JSONException
     */
    public int getIntParam(String key) throws JSONException {
        // Absent parameters map to -1, so a real value of -1 sent from JavaScript is
        // indistinguishable from a missing one.
        if (parameter == null) {
            return -1;
        }
        if (parameter.isNull(key)) {
            return -1;
        }
        // Non-integer values are coerced or rejected by JSONObject.getInt, which throws
        // JSONException on a non-numeric string.
        return parameter.getInt(key);
    }

    /**
     * The parameter of the event
     * @return the parameter of the event
     */
    public JSONObject getParameter() {
        return parameter;
    }

    /**
     * The globally unique identifier
     * @return the globally unique identifier
     */
    public String getResponseHandler() {
        return responseHandler;
    }

    /**
     * Get string parameter
     * @param key parameter key
     * @return parameter string value
     * @throws JSONException JSONException
     */
    public String getStringParam(String key) throws JSONException {
        // Missing parameters and JSON null both yield an empty string, never null.
        if (parameter == null) {
            return "";
        }
        if (parameter.isNull(key)) {
            return "";
        }
        return parameter.getString(key);
    }

    /**
     * Set the unique identifier of the event
     * @param handler the unique identifier of the event
     */
    public void setHandler(String handler) {
        this.handler = handler;
    }

    /**
     * Set the parameter of the event
     * @param parameter the parameter of the event
     */
    public void setParameter(JSONObject parameter) {
        this.parameter = parameter;
    }

    /**
     * Set the globally unique identifier
     * @param responseHandler the globally unique identifier
     */
    public void setResponseHandler(String responseHandler) {
        this.responseHandler = responseHandler;
    }

    @Override
    public String toString() {
        return "GPCJavaScriptCaller{" +
                "handler='" + handler + '\'' +
                ", parameter=" + parameter +
                ", responseHandler='" + responseHandler + '\'' +
                '}';
    }
}
