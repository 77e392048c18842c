/*
 * Builds lower-cased lookup copies of a response's two header maps, so a header can be found
 * whatever case the server used. The constructor copies the multi-value map and the single-value
 * map of the given HTTPResponseHeaders, lower-casing each non-null key with Locale.US. Both
 * getters first try the key as given and then fall back to its lower-cased form. Keys that differ
 * only in case collapse into one entry, and whichever is iterated last overwrites the others.
 */
package com.garbelix.sdk.service.network.http.response;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Copy of the response headers with the keys converted to lower case, so that they can be
 * looked up regardless of the case sent by the server.
 */
public class HTTPResponseLowerCaseHeaders {
    private Map<String, List<String>> originalHeaders = new HashMap<>();
    private Map<String, String> headers = new HashMap<>();

    private HTTPResponseHeaders httpResponseHeaders;

    public HTTPResponseLowerCaseHeaders(HTTPResponseHeaders httpResponseHeaders) {
        this.httpResponseHeaders = httpResponseHeaders;
        if (httpResponseHeaders.getOriginalHeaders() != null) {
            for (String key : httpResponseHeaders.getOriginalHeaders().keySet()) {
                // A null key cannot be lower-cased, so it is copied under null; HashMap allows one
                // null key.
                if (key == null) {
                    originalHeaders.put(key, httpResponseHeaders.getOriginalHeaders().get(key));
                } else {
                    originalHeaders.put(key.toLowerCase(Locale.US), httpResponseHeaders.getOriginalHeaders().get(key));
                }
            }
        }

        // The single-value map is copied by the same rule, independently of the list map, so the
        // two maps may hold different key sets.
        if (httpResponseHeaders.getHeaders() != null) {
            for (String key : httpResponseHeaders.getHeaders().keySet()) {
                if (key == null) {
                    headers.put(key, httpResponseHeaders.getHeaders().get(key));
                } else {
                    headers.put(key.toLowerCase(Locale.US), httpResponseHeaders.getHeaders().get(key));
                }
            }
        }
    }

    /**
     * A null or empty result counts as a miss, so the lookup is retried with the key lower-cased:
     * "Content-Type" misses, then finds the stored "content-type".
     */
    public String getHeaderWithLowerCaseKey(String key) {
        String value = headers.get(key);
        if (TextUtils.isEmpty(value)) {
            return headers.get(key.toLowerCase(Locale.US));
        } else {
            return value;
        }
    }

    public Map<String, String> getHeaders() {
        return headers;
    }

    /**
     * Same fallback as the single-value lookup; here an empty list also counts as a miss before
     * the lower-cased key is tried.
     */
    public List<String> getHeadersWithLowerCaseKey(String key) {
        List<String> value = originalHeaders.get(key);
        if (value == null || value.size() == 0) {
            return originalHeaders.get(key.toLowerCase(Locale.US));
        } else {
            return value;
        }
    }

    public Map<String, List<String>> getOriginalHeaders() {
        return originalHeaders;
    }

    /**
     * Only the list map is printed; the single-value map is not part of the string.
     */
    @Override
    public String toString() {
        return "HTTPResponseLowerCaseHeaders{" +
                "originalHeaders=" + originalHeaders +
                '}';
    }
}
