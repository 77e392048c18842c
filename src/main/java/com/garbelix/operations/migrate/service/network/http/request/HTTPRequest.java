/*
 * Holds one HTTP request and the Builder that makes it. The Builder collects string values and
 * appends any query map to the URL. build then parses the URL and copies the headers into a fresh
 * HTTPRequestHeaders. newBuilder goes the other way, so a request can be copied and changed
 * without touching the original. enableDoOutput combines the method with the Builder flag to tell
 * the sender whether to write a body.
 */
package com.garbelix.operations.migrate.service.network.http.request;

import android.text.TextUtils;

import com.garbelix.operations.migrate.utils.Log;

import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * One HTTP request: URL, method, headers, optional body, config and listeners.
 */
public class HTTPRequest {

    private static final String TAG = "HTTPRequest";

    public static final String GET = "GET";

    /**
     * Null when the Builder had no URL or could not parse it, so anything sending the request must
     * check it first.
     */
    private URL url;
    private String method;
    private HTTPRequestBody body;
    /**
     * Starts empty, so getHeaders never returns null unless setHeaders is given null.
     */
    private HTTPRequestHeaders headers = new HTTPRequestHeaders();
    private HTTPRequestConfig httpRequestConfig;
    private HTTPRequestHeadersDelegate headersDelegate;
    private HTTPRequestWriteListener writeListener;
    /**
     * Only consulted for GET; see enableDoOutput.
     */
    private boolean enableDoOutput;

    public static class Builder {

        private String url;
        private String method;
        /**
         * The Builder's own map, written to by headers and acceptEncoding. build copies it, so
         * later Builder changes never reach requests already built.
         */
        private Map<String, String> headers = new HashMap<>();
        private HTTPRequestHeadersDelegate headersDelegate;
        private HTTPRequestWriteListener writeListener;
        private HTTPRequestConfig httpRequestConfig;
        private boolean enableDoOutput;
        private HTTPRequestBody body;

        public Builder() {
        }

        /**
         * Copies every field. The header map gets a new copy, while body, config, delegate and
         * listener are shared by reference, so both requests use the same body object.
         */
        public Builder(HTTPRequest request) {
            if (request.url != null) {
                // The URL is turned back into text so that build parses it again; a request with
                // no URL leaves this null.
                url = request.url.toString();
            }
            method = request.method;
            headers = new HashMap<>(request.headers.getHeaders());
            headersDelegate = request.headersDelegate;
            writeListener = request.writeListener;
            httpRequestConfig = request.httpRequestConfig;
            enableDoOutput = request.enableDoOutput;
            body = request.body;
        }

        /**
         * Appends the URL-encoded query to the URL, after "?" or "&" as needed; null adds nothing.
         */
        public static String urlAppendQuery(String url, Map<String, String> query) {
            if (query == null || query.isEmpty()) {
                return url;
            }
            StringBuilder builder = new StringBuilder();
            for (Map.Entry<String, String> entry : query.entrySet()) {
                // A separator goes only between pairs, so {"a":"1","b":"x y"} gives "a=1&b=x+y"
                // with no leading "&". Pair order follows the map's iteration order.
                if (builder.length() > 0) {
                    builder.append('&');
                }
                // A null value becomes an empty one, giving "key=", whereas HTTPRequestStringBody
                // drops such a pair. Only values are encoded, never keys.
                String value = entry.getValue() == null ? "" : entry.getValue();
                builder.append(entry.getKey()).append('=').append(URLEncoder.encode(value, StandardCharsets.UTF_8));
            }
            // Example: "/p?x=1" plus {"a":"1"} gives "/p?x=1&a=1", and "/p" gives "/p?a=1". The
            // url must not be null once the query is non-empty.
            return url + (url.contains("?") ? "&" : "?") + builder;
        }

        public Builder url(String url, Map<String, String> query) {
            this.url = urlAppendQuery(url, query);
            return this;
        }

        public Builder url(String url) {
            this.url = url;
            return this;
        }

        public Builder method(String method) {
            this.method = method;
            return this;
        }

        /**
         * Adds the given headers; null adds none.
         */
        public Builder headers(Map<String, String> headers) {
            if (headers != null) {
                // A later call overwrites earlier values with the same name.
                this.headers.putAll(headers);
            }
            return this;
        }

        public Builder acceptEncoding(String encoding) {
            // Overwrites any Accept-Encoding set through headers(), and a later headers() map
            // containing that name overwrites this one.
            headers.put("Accept-Encoding", encoding);
            return this;
        }

        public Builder headersDelegate(HTTPRequestHeadersDelegate headersDelegate) {
            this.headersDelegate = headersDelegate;
            return this;
        }

        public Builder writeListener(HTTPRequestWriteListener writeListener) {
            this.writeListener = writeListener;
            return this;
        }

        public Builder requestConfig(HTTPRequestConfig httpRequestConfig) {
            this.httpRequestConfig = httpRequestConfig;
            return this;
        }

        public Builder setEnableDoOutput(boolean enable) {
            this.enableDoOutput = enable;
            return this;
        }

        public Builder body(HTTPRequestBody body) {
            this.body = body;
            return this;
        }

        /**
         * A malformed URL is logged and leaves the request without one.
         */
        public HTTPRequest build() {
            HTTPRequest request = new HTTPRequest();
            try {
                // Parsing happens here rather than in url(), so a bad URL only shows up at build
                // time.
                request.url = url == null ? null : new URL(url);
            } catch (MalformedURLException e) {
                // The exception is not rethrown; the request is still returned, with a null URL.
                Log.e(TAG, "bad url:" + url, e);
            }
            request.method = method;
            // Copies the Builder's entries into the request's fresh, empty header object.
            request.headers.addHeaders(headers);
            request.headersDelegate = headersDelegate;
            request.writeListener = writeListener;
            request.httpRequestConfig = httpRequestConfig;
            request.enableDoOutput = enableDoOutput;
            request.body = body;
            return request;
        }
    }

    public Builder newBuilder() {
        return new Builder(this);
    }

    public URL getUrl() {
        return url;
    }

    public void setUrl(URL url) {
        this.url = url;
    }

    public String getMethod() {
        return method;
    }

    public HTTPRequestBody getBody() {
        return body;
    }

    public HTTPRequestHeaders getHeaders() {
        return headers;
    }

    /**
     * Replaces the header object itself, so newBuilder and the sender see the new one from then
     * on.
     */
    public void setHeaders(HTTPRequestHeaders headers) {
        this.headers = headers;
    }

    public HTTPRequestHeadersDelegate getHeadersDelegate() {
        return headersDelegate;
    }

    public HTTPRequestWriteListener getWriteListener() {
        return writeListener;
    }

    public HTTPRequestConfig getHttpRequestConfig() {
        return httpRequestConfig;
    }

    /**
     * A GET writes a body only when asked to; every other method may.
     */
    public boolean enableDoOutput() {
        // TextUtils.equals handles null, so a null method counts as non-GET and returns true.
        // Example: POST gives true whatever the flag says, while GET gives the flag's value. The
        // match is case-sensitive, so "get" counts as non-GET.
        return !TextUtils.equals(method, GET) || enableDoOutput;
    }
}
