/*
 * A mutable header map for a request. The copy constructor and setHeaders take copies, while
 * getHeaders hands out the live map, which callers such as interceptors write into directly.
 */
package com.garbelix.operations.migrate.service.network.http.request;

import java.util.HashMap;
import java.util.Map;

public class HTTPRequestHeaders {

    private Map<String, String> headers = new HashMap<>();

    public HTTPRequestHeaders() {
    }

    /**
     * A null source gives an empty set of headers.
     */
    public HTTPRequestHeaders(HTTPRequestHeaders other) {
        if (other != null) {
            headers.putAll(other.headers);
        }
    }

    public Map<String, String> getHeaders() {
        return headers;
    }

    /**
     * Replaces all headers with a copy of the given ones.
     */
    public void setHeaders(Map<String, String> headers) {
        // A new map is made first, so the old map stays untouched for anyone still holding it, and
        // a null argument leaves no headers.
        this.headers = new HashMap<>();
        addHeaders(headers);
    }

    /**
     * Adds or replaces each given header; null is ignored.
     */
    public void addHeaders(Map<String, String> headers) {
        if (headers != null) {
            this.headers.putAll(headers);
        }
    }

    /**
     * Exact lookup that is case-sensitive, unlike HTTPResponseHeaders.get.
     */
    public String get(String key) {
        return headers.get(key);
    }

    public void remove(String key) {
        headers.remove(key);
    }
}
