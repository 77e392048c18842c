/*
 * Parses the platform's common answer envelope once, in generator, into an error code with its
 * message and the data as text; callers test isSuccess before reading getData.
 */
package com.garbelix.sdk.bean;

import com.garbelix.sdk.error.GPCException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A platform answer of the form {"error":{"code":0,"message":".."},"data":..}; code 0 is success.
 */
public class GPCGeneralResponse {

    private Error error;
    private String data;

    /**
     * Throws JSONException when the text is no such answer.
     */
    public static GPCGeneralResponse generator(String json) throws JSONException {
        // Unparsable text, a missing error object or a non-integer code all throw JSONException
        // here, so callers only have to handle one failure type.
        JSONObject root = new JSONObject(json);
        JSONObject error = root.getJSONObject("error");
        GPCGeneralResponse response = new GPCGeneralResponse();
        response.error = new Error(error.getInt("code"), error.optString("message"));
        // The data is kept as text whatever its JSON type. An object comes back as its JSON text
        // and a string as itself. Missing or null data becomes empty text; for example,
        // {"error":{"code":0}} gives "".
        response.data = root.isNull("data") ? "" : root.get("data").toString();
        return response;
    }

    public boolean isSuccess() {
        return error.code == 0;
    }

    public String getData() {
        return data;
    }

    public Error getError() {
        return error;
    }

    /**
     * The server's error code as an exception.
     */
    public GPCException createException() {
        return GPCException.exception(String.valueOf(error.code), error.message, null, null);
    }

    public static class Error {

        private final int code;
        private final String message;

        Error(int code, String message) {
            this.code = code;
            this.message = message;
        }

        public int getCode() {
            return code;
        }
    }
}
