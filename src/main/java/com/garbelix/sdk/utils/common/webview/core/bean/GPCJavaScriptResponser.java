package com.garbelix.sdk.utils.common.webview.core.bean;

import android.text.TextUtils;
import android.util.Base64;

import com.garbelix.util.LogUtils;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The bean class for response of JavaScript
 */
@SuppressWarnings({"unused", "WeakerAccess"})
public class GPCJavaScriptResponser {

    private static final String TAG = "GPCJavaScriptResponser";

    private String handler; // The unique identifier of the event
    // Starts as an empty object so the put methods work without a prior setParameter; setParameter
    // may still replace it with null.
    private JSONObject parameter = new JSONObject(); // The parameter of the event
    private String responseHandler; // The global unique identifier of the event

    /**
     * Create the response
     * @param handler the unique identifier of the event
     */
    public GPCJavaScriptResponser(String handler) {
        this.handler = handler;
    }

    /**
     * Create the response
     * @param handler the unique identifier of the event
     * @param responseHandler the global unique identifier of the event
     */
    public GPCJavaScriptResponser(String handler, String responseHandler) {
        this.handler = handler;
        this.responseHandler = responseHandler;
    }

    /**
     * Create the response
     * @param caller the caller, and the responseHandler is used as the unique identifier for this response
     */
    public GPCJavaScriptResponser(GPCJavaScriptCaller caller) {
        // The caller's responseHandler becomes this response's handler, and responseHandler stays
        // null, so toJs omits that key.
        this.handler = caller.getResponseHandler();
    }

    /**
     * The unique identifier of the event
     * @return the unique identifier of the event
     */
    public String getHandler() {
        return handler;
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
     * Put data to the parameters
     * @param data the data object
     */
    public void putDataParameter(JSONArray data) {
        try {
            // Any earlier "data" entry is replaced; both overloads share this key.
            parameter.put("data", data);
        } catch (JSONException e) {
            LogUtils.e(TAG, e.getMessage(), e);
        }
    }

    /**
     * Put data to the parameters
     * @param data the data object
     */
    public void putDataParameter(JSONObject data) {
        try {
            parameter.put("data", data);
        } catch (JSONException e) {
            LogUtils.e(TAG, e.getMessage(), e);
        }
    }

    /**
     * Put parameter to the parameters
     * @param key the key for the parameter
     * @param param the param value
     */
    public void putParameter(String key, JSONArray param) {
        try {
            parameter.put(key, param);
        } catch (JSONException e) {
            LogUtils.e(TAG, e.getMessage(), e);
        }
    }

    /**
     * Put parameter to the parameters
     * @param key the key for the parameter
     * @param param the param value
     */
    public void putParameter(String key, JSONObject param) {
        try {
            parameter.put(key, param);
        } catch (JSONException e) {
            LogUtils.e(TAG, e.getMessage(), e);
        }
    }

    /**
     * Put parameter to the parameters
     * @param key the key for the parameter
     * @param param the param value
     */
    public void putParameter(String key, String param) {
        try {
            parameter.put(key, param);
        } catch (JSONException e) {
            LogUtils.e(TAG, e.getMessage(), e);
        }
    }

    /**
     * Put parameter to the parameters
     * @param key the key for the parameter
     * @param param the param value
     */
    public void putParameter(String key, int param) {
        try {
            parameter.put(key, param);
        } catch (JSONException e) {
            LogUtils.e(TAG, e.getMessage(), e);
        }
    }

    /**
     * Put parameter to the parameters
     * @param key the key for the parameter
     * @param param the param value
     */
    public void putParameter(String key, long param) {
        try {
            parameter.put(key, param);
        } catch (JSONException e) {
            LogUtils.e(TAG, e.getMessage(), e);
        }
    }

    /**
     * Put parameter to the parameters
     * @param key the key for the parameter
     * @param param the param value
     */
    public void putParameter(String key, boolean param) {
        try {
            parameter.put(key, param);
        } catch (JSONException e) {
            LogUtils.e(TAG, e.getMessage(), e);
        }
    }

    /**
     * Put parameter to the parameters
     * @param key the key for the parameter
     * @param param the param value
     */
    public void putParameter(String key, float param) {
        try {
            parameter.put(key, param);
        } catch (JSONException e) {
            LogUtils.e(TAG, e.getMessage(), e);
        }
    }

    /**
     * Set the parameters for the failed response
     * @param code the error code
     * @param message the error message
     * @return the responsor
     */
    public GPCJavaScriptResponser setFailedParameter(String code, String message) {
        // An empty underlying code means no underlyingErrorCode field is written.
        return setFailedParameter(code, "", message);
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

    /**
     * Set the parameters for the success response
     * @return the responsor
     */
    public GPCJavaScriptResponser setSuccessParameter() {
        try {
            JSONObject error = new JSONObject();
            error.put("code", 0);
            error.put("message", "success");
            // Writes under "error" even on success, with code 0; a later failed call overwrites
            // it.
            parameter.put("error", error);
        } catch (Exception e) {
            LogUtils.e(TAG, e.getMessage(), e);
        }
        return this;
    }

    /**
     * Set the parameters for the success response
     * @param message the success message
     * @return the responsor
     */
    public GPCJavaScriptResponser setSuccessParameter(String message) {
        try {
            JSONObject error = new JSONObject();
            error.put("code", 0);
            error.put("message", message);
            parameter.put("error", error);
        } catch (Exception e) {
            LogUtils.e(TAG, e.getMessage(), e);
        }
        return this;
    }

    /**
     * The js format of the response.
     * @return the js format
     */
    public String toJs() {
        try {
            JSONObject response = new JSONObject();
            // 事件名称
            response.put("handler", handler);
            // 事件参数
            if (parameter != null) {
                response.put("parameter", parameter);
            }

            // 事件的全局唯一标识符
            if (!TextUtils.isEmpty(responseHandler)) {
                response.put("responseHandler", responseHandler);
            }

            String jsonStr = response.toString();
            LogUtils.d(TAG, "NativeToJS:" + jsonStr);
            // The JSON is URL-encoded before Base64, so the page must Base64-decode and then
            // URL-decode, in that order.
            jsonStr = URLEncoder.encode(jsonStr, "UTF-8");
            LogUtils.d(TAG, "NativeToJS UrlEncode:" + jsonStr);
            // NO_WRAP keeps the output on one line; Base64 uses no quote characters, so it sits
            // inside the single-quoted JS literal without escaping.
            jsonStr = Base64.encodeToString(jsonStr.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);

            // Locale.US keeps the formatting independent of the device locale.
            return String.format(Locale.US,"javascript:GPCJavaScriptBridge_NativeToJS('%s')", jsonStr);
        } catch (Exception e) {
            LogUtils.e(TAG, e.getMessage(), e);
        }
        // An empty string is returned on any failure, so callers get no script to run instead of
        // an exception.
        return "";
    }

    /**
     * Set the parameters for the failed response
     * @param httpCode the error code
     * @param underlyingCode the underlying error code
     * @param message the error message
     * @return the responsor
     */
    public GPCJavaScriptResponser setFailedParameter(String httpCode, String underlyingCode, String message) {
        try {
            JSONObject error = new JSONObject();
            // A null or empty code becomes 999; a non-numeric code throws NumberFormatException,
            // which is caught below and leaves "error" unset.
            int httpCodeInt = TextUtils.isEmpty(httpCode) ? 999 : Integer.parseInt(httpCode);
            error.put("code", httpCodeInt);
            error.put("message", message);
            if (!TextUtils.isEmpty(underlyingCode)) {
                // A non-numeric underlying code aborts before "error" is put, so the whole error
                // object is dropped.
                error.put("underlyingErrorCode", Integer.parseInt(underlyingCode));
            }
            parameter.put("error", error);
        } catch (Exception e) {
            LogUtils.e(TAG, e.getMessage(), e);
        }
        return this;
    }

}
