/*
 * A request body made from a string, or from a map encoded as form parameters, and written as
 * UTF-8.
 */
package com.garbelix.sdk.service.network.http.request;

import com.garbelix.util.LogUtils;
import com.garbelix.util.URLEncoder;

import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.util.Map;
import java.util.Set;

public class HTTPRequestStringBody extends HTTPRequestBody {

    private static final String TAG = "HTTPRequestStringBody";

    private String content;

    public HTTPRequestStringBody(HTTPRequestStringBody requestBody) {
        this.content = requestBody.content;
    }

    public HTTPRequestStringBody(String content) {
        this.content = content;
    }

    /**
     * Keys go in as they are and values go through URLEncoder. Null values are skipped with a
     * warning, and the last & is trimmed. A null or empty map leaves content null, so length() is
     * 0 and nothing is written; a map whose values are all null gives an empty string.
     */
    public HTTPRequestStringBody(Map<String, String> params) {
        if (params == null || params.size() == 0) {
            return;
        }

        Set<String> keys = params.keySet();
        StringBuilder paramsString = new StringBuilder("");
        for (String key : keys) {
            String value = params.get(key);

            if (value == null) {
                LogUtils.w(TAG, "param {" + key + "} is null,make sure param is valid!");
                continue;
            }

            value = URLEncoder.encode(value);

            paramsString.append(key).append("=").append(value).append("&");
        }
        if (paramsString.length() > 0) {
            paramsString.deleteCharAt(paramsString.length() - 1);
        }

        content = paramsString.toString();
    }

    public String getContent() {
        return content;
    }

    /**
     * Counts the UTF-8 bytes that readBytes writes.
     */
    @Override
    public long length() {
        return content != null ? content.getBytes(Charset.forName("UTF-8")).length : 0;
    }

    @Override
    public void readBytes(OutputStream outputStream, HTTPRequestWriteListener writeListener) throws Exception {

        // Null or empty content writes nothing. Every Java platform supports UTF-8, so the catch
        // is not expected to run.
        if (content != null && !"".equals(content)) {
            try {
                outputStream.write(content.getBytes("UTF-8"));
            } catch (UnsupportedEncodingException e) {
                LogUtils.e("", "", e);
            }
        }
    }

    /**
     * length() is derived from content on each call, so it follows this setter.
     */
    public void setContent(String content) {
        this.content = content;
    }


}
