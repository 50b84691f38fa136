package com.garbelix.operations.migrate.service.network.http.request;

import java.util.Map;

/**
 * Adds headers to a request just before it is sent.
 */
public interface HTTPRequestHeadersDelegate {
    /**
     * Gets the request itself, so headers can differ per request.
     */
    Map<String, String> headers(HTTPRequest request);
}
