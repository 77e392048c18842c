/*
 * Mutable map of one request's headers, with one value per name.
 */
package com.garbelix.sdk.service.network.http.request;

import java.util.HashMap;
import java.util.Map;

/**
 * Headers of a request; getHeaders() is the live map.
 */
public class HTTPRequestHeaders {

    private Map<String, String> headers = new HashMap<>();

    public HTTPRequestHeaders() {
    }

    /**
     * Copies the other object's entries into a new map, so later changes to either do not reach
     * the other; null gives an empty set.
     */
    public HTTPRequestHeaders(HTTPRequestHeaders headers) {
        if (headers != null) {
            this.headers.putAll(headers.headers);
        }
    }

    /**
     * Replaces any value already stored under the same name; names match case-sensitively, as in a
     * HashMap.
     */
    public void addHeader(String name, String value) {
        headers.put(name, value);
    }

    /**
     * A null map adds nothing.
     */
    public void addHeaders(Map<String, String> headers) {
        if (headers != null) {
            this.headers.putAll(headers);
        }
    }

    public String get(String name) {
        return headers.get(name);
    }

    public void remove(String name) {
        headers.remove(name);
    }

    public Map<String, String> getHeaders() {
        return headers;
    }

    public void setHeaders(Map<String, String> headers) {
        // Takes a copy of the given map, unlike getHeaders, which hands out the live one.
        this.headers = headers != null ? new HashMap<>(headers) : new HashMap<String, String>();
    }

    @Override
    public String toString() {
        return "HTTPRequestHeaders" + headers;
    }
}
