/*
 * Holds a response's raw multi-valued headers and, once parsed, a flat single-value view of them.
 */
package com.garbelix.sdk.service.network.http.response;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Headers of a response: as the connection gave them (name to values) and, after
 * parseHeaderFileds(), one value per name with multiple values joined by ",". The status line,
 * which HttpURLConnection reports under a null name, is left out of the parsed map.
 */
public class HTTPResponseHeaders {

    private Map<String, List<String>> originalHeaders = new HashMap<>();
    private Map<String, String> headers = new HashMap<>();

    public Map<String, List<String>> getOriginalHeaders() {
        return originalHeaders;
    }

    public void setOriginalHeaders(Map<String, List<String>> originalHeaders) {
        this.originalHeaders = originalHeaders;
    }

    public void parseHeaderFileds() {
        Map<String, String> parsed = new HashMap<>();
        if (originalHeaders != null) {
            for (Map.Entry<String, List<String>> entry : originalHeaders.entrySet()) {
                // Skips the null-named status line and any name whose value list is null.
                if (entry.getKey() == null || entry.getValue() == null) {
                    continue;
                }
                // Example: Accept-Ranges with values [bytes, none] becomes "bytes,none". A single
                // value stays as it is, and an empty list gives an empty string.
                parsed.put(entry.getKey(), String.join(",", entry.getValue()));
            }
        }
        // Replaces the previous parsed map, so calling again after setOriginalHeaders rebuilds the
        // view. Before the first call the map is empty unless setHeaders filled it.
        headers = parsed;
    }

    public Map<String, String> getHeaders() {
        return headers;
    }

    public void setHeaders(Map<String, String> headers) {
        this.headers = headers;
    }

    @Override
    public String toString() {
        return "HTTPResponseHeaders" + headers;
    }
}
