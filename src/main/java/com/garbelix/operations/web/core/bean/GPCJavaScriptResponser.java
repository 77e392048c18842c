/*
 * Builds what the native side sends into the page: either the answer to a call or an event the
 * native side starts. The parameter object is assembled step by step with put helpers and the
 * success or failure setters, which all write into one JSONObject. toJs then wraps handler and
 * parameter into a script string for the web view to run. JSON errors are logged and never thrown,
 * so a failed step leaves the previous content in place.
 */
package com.garbelix.operations.web.core.bean;

import android.text.TextUtils;
import android.util.Base64;

import com.garbelix.operations.utils.LogUtils;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * An answer or event for the page: {"handler": name, "parameter": {"error": {...}, ...}}, sent as
 * a script that hands the Base64 of the URL-encoded JSON to GPCJavaScriptBridge_NativeToJS.
 */
public class GPCJavaScriptResponser {

    private static final String TAG = "GPCJavaScriptResponser";

    /**
     * The event name for native events, or the call's responseHandler for answers.
     */
    private final String handler;
    private JSONObject parameter = new JSONObject();

    /**
     * An event the native side starts, under the given handler name.
     */
    public GPCJavaScriptResponser(String handler) {
        this.handler = handler;
    }

    /**
     * The answer to a call, sent to the call's response handler.
     */
    public GPCJavaScriptResponser(GPCJavaScriptCaller caller) {
        this.handler = caller.getResponseHandler();
    }

    public String getHandler() {
        return handler;
    }

    public JSONObject getParameter() {
        return parameter;
    }

    /**
     * Replaces the whole object and drops any error or data set before, so call it before
     * setSuccessParameter or setFailedParameter.
     */
    public void setParameter(JSONObject parameter) {
        this.parameter = parameter;
    }

    public void putParameter(String key, JSONArray value) {
        put(key, value);
    }

    public void putDataParameter(JSONObject data) {
        put("data", data);
    }

    /**
     * JSON failures are logged and the key is left unset.
     */
    private void put(String key, Object value) {
        try {
            parameter.put(key, value);
        } catch (JSONException e) {
            LogUtils.e(TAG, e.getMessage(), e);
        }
    }

    public GPCJavaScriptResponser setSuccessParameter() {
        try {
            // Success is sent as error code 0 with message "success".
            put("error", new JSONObject().put("code", 0).put("message", "success"));
        } catch (JSONException e) {
            LogUtils.e(TAG, e.getMessage(), e);
        }
        return this;
    }

    public GPCJavaScriptResponser setFailedParameter(String code, String message) {
        return setFailedParameter(code, "", message);
    }

    /**
     * An empty or non-numeric code is sent as 999; an underlying code only when numeric.
     */
    public GPCJavaScriptResponser setFailedParameter(String code, String underlyingCode, String message) {
        try {
            JSONObject error = new JSONObject();
            // E.g. "100404" gives 100404, while "" or "38A" gives 999.
            error.put("code", toInt(code, 999));
            error.put("message", message);
            // Only an all-digits code is added, e.g. "404" is added as 404, while "-1" or ""
            // leaves underlyingErrorCode out.
            if (!TextUtils.isEmpty(underlyingCode) && TextUtils.isDigitsOnly(underlyingCode)) {
                error.put("underlyingErrorCode", Integer.parseInt(underlyingCode));
            }
            // Overwrites any earlier "error" entry, so the last setter called wins.
            put("error", error);
        } catch (JSONException e) {
            LogUtils.e(TAG, e.getMessage(), e);
        }
        return this;
    }

    private static int toInt(String value, int fallback) {
        try {
            return Integer.parseInt(value);
        } catch (Exception e) {
            return fallback;
        }
    }

    /**
     * The script to run in the page; "" when it cannot be built.
     */
    public String toJs() {
        try {
            JSONObject response = new JSONObject();
            response.put("handler", handler);
            response.put("parameter", parameter);
            // The page must reverse both steps: Base64-decode, then URL-decode. URLEncoder writes
            // spaces as "+".
            String encoded = URLEncoder.encode(response.toString(), "UTF-8");
            // Base64 output holds only letters, digits, "+", "/" and "=", so it fits inside the
            // single quotes of the script without escaping. NO_WRAP keeps it on one line.
            String base64 = Base64.encodeToString(encoded.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
            // Locale.US keeps the formatting independent of the device's default locale.
            return String.format(Locale.US, "javascript:GPCJavaScriptBridge_NativeToJS('%s')", base64);
        } catch (Exception e) {
            LogUtils.e(TAG, e.getMessage(), e);
            return "";
        }
    }
}
