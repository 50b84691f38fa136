package com.garbelix.operations.migrate.service.network.http.response;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The header fields of an HTTP answer, as the connection gave them.
 */
public class HTTPResponseHeaders {
    private final Map<String, List<String>> originalHeaders;

    public HTTPResponseHeaders(Map<String, List<String>> originalHeaders) {
        this.originalHeaders = originalHeaders;
    }

    public Map<String, List<String>> getOriginalHeaders() {
        return originalHeaders;
    }

    /** Each field with its values joined by ", ". */
    public Map<String, String> getHeaders() {
        if (originalHeaders == null) {
            return null;
        }
        Map<String, String> headers = new HashMap<>();
        for (Map.Entry<String, List<String>> e : originalHeaders.entrySet()) {
            headers.put(e.getKey(), e.getValue() == null ? null : String.join(", ", e.getValue()));
        }
        return headers;
    }
}
