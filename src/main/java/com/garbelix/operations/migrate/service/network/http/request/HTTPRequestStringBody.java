/*
 * A request body made from text, either given directly or encoded from a parameter map. It is
 * always stored as a non-null string and sent as UTF-8.
 */
package com.garbelix.operations.migrate.service.network.http.request;

import java.io.OutputStream;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;

/**
 * A form-encoded body ("a=1&b=2") or a given text.
 */
public class HTTPRequestStringBody extends HTTPRequestBody {

    /**
     * Never null: both constructors replace null input with this empty default.
     */
    private String content = "";

    public HTTPRequestStringBody(String content) {
        this.content = content == null ? "" : content;
    }

    /**
     * Null values are left out; a null or empty map gives an empty body.
     */
    public HTTPRequestStringBody(Map<String, String> params) {
        if (params == null) {
            // Returning early keeps the "" default.
            return;
        }
        StringBuilder builder = new StringBuilder();
        for (Map.Entry<String, String> param : params.entrySet()) {
            // Unlike urlAppendQuery, a null value drops the whole pair.
            if (param.getValue() == null) {
                continue;
            }
            if (builder.length() > 0) {
                builder.append('&');
            }
            // Values are URL-encoded as UTF-8 but keys are not; {"a":"1","b":null,"c":"x y"} gives
            // "a=1&c=x+y".
            builder.append(param.getKey()).append('=').append(URLEncoder.encode(param.getValue(), StandardCharsets.UTF_8));
        }
        content = builder.toString();
    }

    public String getContent() {
        return content;
    }

    @Override
    public long length() {
        // Counts bytes, not chars, so "é" counts as 2.
        return content.getBytes(StandardCharsets.UTF_8).length;
    }

    @Override
    public void readBytes(OutputStream outputStream, HTTPRequestWriteListener writeListener) throws Exception {
        byte[] bytes = content.getBytes(StandardCharsets.UTF_8);
        outputStream.write(bytes);
        if (writeListener != null) {
            // Reported once, with written equal to total, after the whole array has been written.
            writeListener.onWrite(bytes.length, bytes.length);
        }
    }
}
