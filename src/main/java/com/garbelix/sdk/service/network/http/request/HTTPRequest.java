/*
 * Holds one HTTP request as mutable state: URL, method, body, headers, config, header delegate,
 * write listener, and a flag that decides whether a body is written. Builder collects these
 * values, and build parses the URL string; newBuilder goes the other way and seeds a Builder from
 * an existing request. URL-rewriting helpers rebuild the URL in place: appendQuery merges query
 * parameters, and changeUrl swaps scheme, host, port and possibly path while keeping the query.
 * recordCurrentUrl appends the current URL to a history list, and build seeds that list with the
 * first URL.
 */
package com.garbelix.sdk.service.network.http.request;

import android.text.TextUtils;

import com.garbelix.util.LogUtils;
import com.garbelix.util.URLEncoder;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class HTTPRequest {

    private static final String TAG = "HTTPRequest";

    public static final String GET = "GET";

    public static final String POST = "POST";

    public static final String PUT = "PUT";

    public static final String PATCH = "PATCH";

    public static class Builder {

        private String url;

        private String method;

        private Map<String, String> headers;

        private HTTPRequestHeadersDelegate headersDelegate;

        private HTTPRequestWriteListener writeListener;

        private HTTPRequestConfig httpRequestConfig;

        private boolean enableDoOutput;

        private HTTPRequestBody body;

        public Builder() {
        }

        public Builder url(String path, Map<String, String> params) {
            this.url = urlAppendQuery(path, params);
            return this;
        }

        public Builder url(String path) {
            this.url = path;
            return this;
        }

        public static String urlAppendQuery(String url, Map<String, String> params) {
            if (params == null) {
                return url;
            }

            Set<String> keys = params.keySet();
            StringBuilder paramsString = new StringBuilder("");
            for (String key : keys) {
                String value = URLEncoder.encode(params.get(key));
                paramsString.append(key).append("=").append(value).append("&");
            }
            if (paramsString.length() > 0) {
                paramsString.deleteCharAt(paramsString.length() - 1);

                if (url.contains("?")) {
                    url = url + "&" + paramsString;
                } else {
                    url = url + "?" + paramsString;
                }
            }
            return url;
        }

        public Builder method(String method) {
            this.method = method;
            return this;
        }

        public Builder headers(Map<String, String> headers) {
            this.headers = headers;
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

        public Builder setEnableDoOutput(Boolean enable) {
            this.enableDoOutput = enable;
            return this;
        }

        public HTTPRequest build() {
            HTTPRequest request = new HTTPRequest();

            try {
                // A malformed or null URL string is only logged. The request keeps a null URL and
                // an empty history, and build still returns it.
                URL url = new URL(this.url);
                request.setUrl(url);
                request.recordCurrentUrl();
            } catch (MalformedURLException e) {
                LogUtils.e("", "", e);
            }

            request.setMethod(this.method);
            request.enableDoOutput = this.enableDoOutput;
            request.getHeaders().addHeaders(this.headers);
            request.setHeadersDelegate(this.headersDelegate);
            // Assigned directly rather than through setHttpRequestConfig, so a builder without a
            // config replaces the default with null.
            request.httpRequestConfig = this.httpRequestConfig;
            request.setWriteListener(this.writeListener);
            request.setBody(this.body);
            return request;
        }

        /**
         * Seeds a builder from an existing request. The URL goes back to a string, the config is
         * rebuilt through its own builder, and the body, delegate and listener are the same
         * objects. enableDoOutput is not taken over and starts false, and neither the URL history
         * nor processedRequest reaches the built request.
         */
        public Builder(HTTPRequest request) {
            if (request.getUrl() != null) {
                this.url = request.getUrl().toString();
            }
            this.method = request.getMethod();
            this.headers = new HTTPRequestHeaders(request.getHeaders()).getHeaders();
            this.headersDelegate = request.getHeadersDelegate();
            this.writeListener = request.getWriteListener();
            if (request.getHttpRequestConfig() != null) {
                this.httpRequestConfig = request.getHttpRequestConfig().newBuilder().build();
            }
            if (request.getBody() != null) {
                this.body = request.getBody();
            }
        }

        public Builder body(HTTPRequestBody body) {
            this.body = body;
            return this;
        }
    }

    private URL url;

    private String method;

    private HTTPRequestBody body;

    private HTTPRequestHeaders headers = new HTTPRequestHeaders();

    private HTTPRequestConfig httpRequestConfig = new HTTPRequestConfig();

    private HTTPRequestHeadersDelegate headersDelegate;

    private HTTPRequestWriteListener writeListener;

    private boolean enableDoOutput;

    /**
     * Only stored and returned here; nothing in this class reads it.
     */
    private HTTPRequest processedRequest;

    /**
     * URL history. getRecordedUrls returns this list itself, so callers see, and can change, later
     * additions.
     */
    private List<URL> urls = new ArrayList<URL>();

    public void setUrl(URL url) {
        this.url = url;
    }

    public void setMethod(String method) {
        this.method = method;
    }

    public void setBody(HTTPRequestBody body) {
        this.body = body;
    }

    public void setHeaders(HTTPRequestHeaders headers) {
        this.headers = headers;
    }

    public void setHeadersDelegate(HTTPRequestHeadersDelegate headersDelegate) {
        this.headersDelegate = headersDelegate;
    }

    public Builder newBuilder() {
        return new Builder(this);
    }

    public URL getUrl() {
        return url;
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

    public List<URL> getRecordedUrls() {
        return urls;
    }

    public HTTPRequestConfig getHttpRequestConfig() {
        return httpRequestConfig;
    }

    /**
     * A null argument is ignored, so the current config stays in place.
     */
    public void setHttpRequestConfig(HTTPRequestConfig httpRequestConfig) {
        if (httpRequestConfig == null) {
            return;
        }
        this.httpRequestConfig = httpRequestConfig;
    }

    public HTTPRequestHeadersDelegate getHeadersDelegate() {
        return headersDelegate;
    }

    /**
     * Only GET consults the flag. Every other method, including a null method, reports true,
     * because TextUtils.equals(null, GET) is false.
     */
    public boolean enableDoOutput() {

        if (TextUtils.equals(method, GET)) {
            return enableDoOutput;
        } else {
            return true;
        }
    }

    /**
     * Joins pairs as key=value& with no encoding and trims the last &. A null or empty map gives
     * an empty string.
     */
    private String mapQuery(Map<String, String> params) {
        StringBuilder paramsString = new StringBuilder("");
        if (params == null) {
            return paramsString.toString();
        }
        Set<Map.Entry<String, String>> kvs = params.entrySet();
        for (Map.Entry<String, String> kv : kvs) {
            String key = kv.getKey();
            String value = kv.getValue();
            paramsString.append(key).append("=").append(value).append("&");
        }
        if (paramsString.length() > 0) {
            paramsString.setLength(paramsString.length() - 1);
        }
        return paramsString.toString();
    }

    /**
     * Splits on & and then on =, keeping only pieces with exactly one key and one value. For
     * a=1&flag&b=x=y&c= only a=1 survives. A repeated key keeps its last value.
     */
    private Map<String, String> queryMap(String query) {
        Map<String, String> map = new HashMap<>();
        if (!TextUtils.isEmpty(query)) {
            String[] queryKevValues = query.split("&");
            if (queryKevValues != null) {
                for (String kv : queryKevValues) {
                    String[] kevValues = kv.split("=");
                    if (kevValues.length == 2) {
                        String key = kevValues[0];
                        String value = kevValues[1];
                        LogUtils.d(TAG, "key:" + key + ",value:" + value);
                        map.put(key, value);
                    }
                }
            }
        }
        return map;
    }

    /**
     * Rebuilds the URL without its userinfo or fragment, and the HashMap changes the
     * parameter order. Values are added without encoding. Any failure is swallowed and leaves url
     * unchanged. Replacing by key has the same effect as put, so the replace flag does not change
     * the result.
     */
    public void appendQuery(Map<String, String> params, boolean replace) {
        try {
            String protocol = url.getProtocol();
            String host = url.getHost();

            String path = url.getPath();

            String query = url.getQuery();

            Map<String, String> originQueries = queryMap(query);

            // With no parameters the URL is left as it is; otherwise it is rebuilt from the merged
            // map.
            if (params != null && params.size() > 0) {

                Set<String> keys = params.keySet();

                for (String key : keys) {

                    String value = params.get(key);

                    if (replace) {
                        originQueries.remove(key);
                    }

                    originQueries.put(key, value);
                }


                String newQuery = mapQuery(originQueries);

                String ps = protocol + "://" + host;

                int port = url.getPort();
                // getPort is -1 when the URL names no port, so the default port stays implicit.
                if (port != -1) {
                    ps = ps + ":" + port;
                }

                URL urlNew = new URL(ps + path + "?" + newQuery);
                url = urlNew;
            }
        } catch (Exception e) {
        }
    }

    /**
     * Appends whatever url holds now, even null or a repeat. changeUrl and appendQuery do not call
     * this themselves.
     */
    public void recordCurrentUrl() {
        urls.add(this.url);
    }

    public String getPathWithParams() {
        return url.getPath() + "?" + url.getQuery();
    }

    public void changeUrl(String newUrl) {
        if (!TextUtils.isEmpty(newUrl)) {
            try {
                URL this_url = new URL(newUrl);

                String host = this_url.getHost();
                String path = this_url.getPath();

                if (TextUtils.isEmpty(path) || TextUtils.equals(path, "/")) {
                    path = this.url.getPath();
                }

                int port = this_url.getPort();

                String protocol = this_url.getProtocol();

                String ps = protocol + "://" + host;

                if (port != -1) {
                    ps = ps + ":" + port;
                }
                String query = this.url.getQuery();

                URL urlNew = new URL(ps + path + "?" + query);
                url = urlNew;
            } catch (Exception e) {
                LogUtils.e(TAG, "ChangeUrl", e);
            }
        }
    }

    public HTTPRequest getProcessedRequest() {
        return processedRequest;
    }

    public void setProcessedRequest(HTTPRequest processedRequest) {
        this.processedRequest = processedRequest;
    }

    public HTTPRequestWriteListener getWriteListener() {
        return writeListener;
    }

    public void setWriteListener(HTTPRequestWriteListener writeListener) {
        this.writeListener = writeListener;
    }
}
