/*
 * Turns each request into a call that can be run later. Interceptors can be added and removed, and
 * one header map is shared by every request of the client.
 */
package com.garbelix.sdk.service.network.http;

import com.garbelix.sdk.service.network.http.request.HTTPRequest;

import java.util.Map;

public interface HTTPClient {

    HTTPCall request(HTTPRequest request);

    void addHTTPInterceptor(HTTPInterceptor interceptor);

    void removeHTTPInterceptor(HTTPInterceptor interceptor);

    /**
     * Headers added to every request of this client.
     */
    void setHeaders(Map<String, String> headers);
}
