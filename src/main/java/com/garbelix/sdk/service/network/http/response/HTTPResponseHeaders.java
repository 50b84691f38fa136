package com.garbelix.sdk.service.network.http.response;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The response's header fields as the connection gives them, and a map of each name's first value.
 */
public class HTTPResponseHeaders {

    private Map<String, List<String>> originalHeaders;
    /**
     * Single-value view: later values of a repeated header are dropped.
     */
    private Map<String, String> headers = new HashMap<>();

    public Map<String, List<String>> getOriginalHeaders() {
        return originalHeaders;
    }

    public void setOriginalHeaders(Map<String, List<String>> originalHeaders) {
        this.originalHeaders = originalHeaders;
    }

    /**
     * Fills getHeaders() from the original fields; the status line (null name) is left out.
     */
    public void parseHeaderFileds() {
        // Cleared first so a second parse keeps no names from earlier headers.
        headers.clear();
        if (originalHeaders == null) {
            return;
        }
        for (Map.Entry<String, List<String>> entry : originalHeaders.entrySet()) {
            // Skips the status line's null name and names with no values.
            if (entry.getKey() != null && entry.getValue() != null && !entry.getValue().isEmpty()) {
                // HashMap lookups are case-sensitive, so names must match the case the connection
                // gave.
                headers.put(entry.getKey(), entry.getValue().get(0));
            }
        }
    }

    public Map<String, String> getHeaders() {
        return headers;
    }

    @Override
    public String toString() {
        return "HTTPResponseHeaders{headers=" + headers + "}";
    }
}
