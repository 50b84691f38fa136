/*
 * Builds case-insensitive views of a response's headers by copying both the single-value and the
 * multi-value maps of an HTTPResponseHeaders with every non-null key lowercased using Locale.US.
 * Lookups first try the key exactly as given and then its lowercase form, so "Content-Type" misses
 * the stored "content-type" entry on the first try and hits it on the second. Keys that differ
 * only in case collapse to one entry, and which value survives depends on HashMap iteration order.
 */
package com.garbelix.operations.migrate.service.network.http.response;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class HTTPResponseLowerCaseHeaders {
    private Map<String, List<String>> originalHeaders = new HashMap<>();
    private Map<String, String> headers = new HashMap<>();
    private HTTPResponseHeaders httpResponseHeaders;

    public HTTPResponseLowerCaseHeaders(HTTPResponseHeaders httpResponseHeaders) {
        this.httpResponseHeaders = httpResponseHeaders;

        if (this.httpResponseHeaders.getOriginalHeaders() != null) {
            for (String key : this.httpResponseHeaders.getOriginalHeaders().keySet()) {
                // A null key, such as a status line entry, is kept as null because it cannot be
                // lowercased; HashMap accepts a null key.
                if (key == null) {
                    originalHeaders.put(key, this.httpResponseHeaders.getOriginalHeaders().get(key));
                } else {
                    originalHeaders.put(key.toLowerCase(Locale.US), this.httpResponseHeaders.getOriginalHeaders().get(key));
                }
            }
        }

        if (this.httpResponseHeaders.getHeaders() != null) {
            for (String key : this.httpResponseHeaders.getHeaders().keySet()) {
                if (key == null) {
                    headers.put(key, this.httpResponseHeaders.getHeaders().get(key));
                } else {
                    headers.put(key.toLowerCase(Locale.US), this.httpResponseHeaders.getHeaders().get(key));
                }
            }
        }

    }

    public String getHeaderWithLowerCaseKey(String key) {
        String header = headers.get(key);
        // An empty string value counts as absent, so the lowercase lookup is tried even when the
        // exact key is present.
        if (TextUtils.isEmpty(header)) {
            return headers.get(key.toLowerCase(Locale.US));
        }
        return header;
    }

    public List<String> getHeadersWithLowerCaseKey(String key) {
        List<String> headersList = originalHeaders.get(key);
        // An empty list also counts as absent and falls through to the lowercase lookup.
        if (headersList != null && headersList.size() != 0) {
            return headersList;
        } else {
            return originalHeaders.get(key.toLowerCase(Locale.US));
        }
    }

    public Map<String, String> getHeaders() {
        return headers;
    }

    public Map<String, List<String>> getOriginalHeaders() {
        return originalHeaders;
    }

    @Override
    public String toString() {
        // Prints only the multi-value map.
        return "HTTPResponseLowerCaseHeaders{" +
                "originalHeaders=" + originalHeaders +
                '}';
    }
}
