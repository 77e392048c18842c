/*
 * Copies the header maps of an HTTPResponseHeaders into two new maps, lower-casing every non-null
 * key with the US locale. Lookups first try the key exactly as given and then retry it
 * lower-cased. The single-value map and the multi-value map are filled the same way and read
 * through separate getters. The copy is made once in the constructor, so keys added to the source
 * later do not appear here.
 */
package com.garbelix.operations.migrate.service.network.http.response;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class HTTPResponseLowerCaseHeaders {

    private HTTPResponseHeaders httpResponseHeaders;

    public HTTPResponseLowerCaseHeaders(HTTPResponseHeaders headers) {
        this.httpResponseHeaders = headers;
        // A null source map leaves its copy empty. A null key is stored as null because it cannot
        // be lower-cased. Keys that differ only in case collapse into one entry, and the last one
        // iterated wins.
        if (headers.getOriginalHeaders() != null) {
            for (String key : headers.getOriginalHeaders().keySet()) {
                if (key == null) {
                    originalHeaders.put(key, headers.getOriginalHeaders().get(key));
                } else {
                    originalHeaders.put(key.toLowerCase(Locale.US), headers.getOriginalHeaders().get(key));
                }
            }
        }

        // Fills the single-value map with the same key rules as the multi-value map above.
        if (headers.getHeaders() != null) {
            for (String key : headers.getHeaders().keySet()) {
                if (key == null) {
                    this.headers.put(key, headers.getHeaders().get(key));
                } else {
                    this.headers.put(key.toLowerCase(Locale.US), headers.getHeaders().get(key));
                }
            }
        }
    }

    public Map<String, String> getHeaders() {
        return headers;
    }

    public Map<String, List<String>> getOriginalHeaders() {
        return originalHeaders;
    }

    private Map<String, List<String>> originalHeaders = new HashMap<>();

    private Map<String, String> headers = new HashMap<>();

    public List<String> getHeadersWithLowerCaseKey(String key) {
        // Returns the list under the exact key when it exists and is non-empty. Otherwise it looks
        // again with the key lower-cased, so 'Content-Type' misses and 'content-type' hits. The
        // result can be null or an empty list when neither lookup matches.
        List<String> tempHeadListStr = originalHeaders.get(key);
        boolean canFind = true;
        if (tempHeadListStr == null) {
            canFind = false;
        } else if (tempHeadListStr.size() == 0) {
            canFind = false;
        }
        if (canFind) {
            return tempHeadListStr;
        }
        tempHeadListStr = originalHeaders.get(key.toLowerCase(Locale.US));
        return tempHeadListStr;
    }

    public String getHeaderWithLowerCaseKey(String key) {
        String tempStr = headers.get(key);
        // TextUtils.isEmpty treats an empty value like null, so an empty string stored under the
        // exact key still falls through to the lower-cased lookup.
        if (TextUtils.isEmpty(tempStr)) {
            tempStr = headers.get(key.toLowerCase(Locale.US));
        }
        return tempStr;
    }

    @Override
    public String toString() {
        // Prints only the multi-value map.
        return "HTTPResponseLowerCaseHeaders{" +
                "originalHeaders=" + originalHeaders +
                '}';
    }
}
