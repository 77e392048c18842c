/*
 * Keeps the raw header map and a flat map derived from it. setOriginalHeaders stores the raw map,
 * and parseHeaderFileds must be called afterwards to rebuild the flat map, which get, getHeaders
 * and put all use. put changes only the flat map, and the next parse wipes those changes.
 */
package com.garbelix.operations.migrate.service.network.http.response;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The response headers as received (each name to all its values) and as one value per name
 * (the values joined with ",").
 */
public class HTTPResponseHeaders {

    /**
     * May be null; stored by reference, not copied.
     */
    private Map<String, List<String>> originalHeaders;
    private final Map<String, String> headers = new HashMap<>();

    public Map<String, List<String>> getOriginalHeaders() {
        return originalHeaders;
    }

    public void setOriginalHeaders(Map<String, List<String>> originalHeaders) {
        this.originalHeaders = originalHeaders;
    }

    /**
     * Fills the one-value view from the received headers; the status line (null name) is left
     * out.
     */
    public void parseHeaderFileds() {
        // Clearing first means a second parse leaves no stale names, including names added with
        // put.
        headers.clear();
        if (originalHeaders == null) {
            return;
        }
        for (Map.Entry<String, List<String>> entry : originalHeaders.entrySet()) {
            if (entry.getKey() != null && entry.getValue() != null) {
                // Example: "Set-Cookie" with ["a","b"] becomes "a,b". Entries whose value list is
                // null are skipped.
                headers.put(entry.getKey(), String.join(",", entry.getValue()));
            }
        }
    }

    public Map<String, String> getHeaders() {
        return headers;
    }

    /**
     * Looks the name up as given, then without regard to case.
     */
    public String get(String name) {
        // The exact lookup comes first, so a name that matches in case skips the scan.
        String value = headers.get(name);
        if (value != null) {
            return value;
        }
        for (Map.Entry<String, String> entry : headers.entrySet()) {
            // Example: "content-type" finds "Content-Type". When several names differ only in
            // case, the first in map order wins; a null name matches nothing.
            if (entry.getKey().equalsIgnoreCase(name)) {
                return entry.getValue();
            }
        }
        return null;
    }

    public void put(String name, String value) {
        headers.put(name, value);
    }
}
