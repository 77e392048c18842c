/*
 * Holds a response body as text, optionally filled from raw bytes: setBodyBytes stores the bytes,
 * and parseString decodes them as UTF-8 into the string that getString returns.
 */
package com.garbelix.sdk.service.network.http.response;

import com.garbelix.util.LogUtils;

import java.io.UnsupportedEncodingException;

/**
 * This class represent an HTTP Response Body.
 *
 */
public class HTTPResponseStringBody extends HTTPResponseBody {
    public static final String TAG = "HTTPResponseStringBody";

    private String body = "";
    private byte[] bodyBytes = null;

    /**
     * No decoding happens here, so this returns "" until parseString or setBodyString has run.
     */
    @Override
    public String getString() {
        return body;
    }

    /**
     * parse buffer to readable body string
     */
    public String parseString() {
        // Null or zero-length bytes leave the current string as it is, so a value set through
        // setBodyString, or the empty default, is returned unchanged.
        if (bodyBytes != null && bodyBytes.length != 0) {
            try {
                body = new String(bodyBytes, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                LogUtils.e(TAG, "", e);
            }
        }
        return body;
    }

    public void setBodyBytes(byte[] bodyBytes) {
        this.bodyBytes = bodyBytes;
    }

    public void setBodyString(String body) {
        this.body = body;
    }
}
