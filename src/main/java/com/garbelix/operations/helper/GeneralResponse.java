/*
 * Turns a gateway answer into a code, a message and a data text. Callers check isSuccess, then
 * either read getData or turn the failure into a GPCException.
 */
package com.garbelix.operations.helper;

import com.garbelix.operations.migrate.error.GPCException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A server answer of the form {"error":{"code":0,"message":".."},"data":{..}}; code 0 is success.
 */
public class GeneralResponse {

    private int code;
    private String message;
    private String data;

    /**
     * Throws JSONException when the text is no such object.
     */
    public static GeneralResponse generator(String json) throws JSONException {
        JSONObject root = new JSONObject(json);
        GeneralResponse response = new GeneralResponse();
        // getJSONObject and getInt throw when "error" or its "code" is missing, so such a body
        // fails the whole parse.
        JSONObject error = root.getJSONObject("error");
        response.code = error.getInt("code");
        // optString gives "" when there is no message.
        response.message = error.optString("message");
        // A missing or JSON-null "data" becomes "", and an object or array is kept as its JSON
        // text, so {"a":1} stays the string {"a":1}.
        response.data = root.isNull("data") ? "" : root.get("data").toString();
        return response;
    }

    public boolean isSuccess() {
        return code == 0;
    }

    public String getData() {
        return data;
    }

    /**
     * The server's error as an exception with its code and message.
     */
    public GPCException createException() {
        return GPCException.exception(String.valueOf(code), message);
    }
}
