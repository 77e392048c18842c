/*
 * A response body held as raw bytes and decoded to text on demand.
 */
package com.garbelix.operations.migrate.service.network.http.response;

import java.nio.charset.StandardCharsets;

public class HTTPResponseStringBody extends HTTPResponseBody {

    private String body = "";
    private byte[] bodyBytes;

    public void setBodyBytes(byte[] bodyBytes) {
        this.bodyBytes = bodyBytes;
    }

    /**
     * Decodes the bytes as UTF-8; without bytes the body stays "".
     */
    public String parseString() {
        // getString returns "" until this runs, so a reader must call it after setBodyBytes. Null
        // or empty bytes keep whatever text was already there.
        if (bodyBytes != null && bodyBytes.length != 0) {
            body = new String(bodyBytes, StandardCharsets.UTF_8);
        }
        return body;
    }

    @Override
    public String getString() {
        return body;
    }
}
