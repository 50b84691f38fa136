package com.garbelix.sdk.service.network.http.response;

/**
 * A response as read off the connection: status, headers and an optional body.
 */
public class HTTPResponse {

    private int code;
    /**
     * Never null, so callers can read headers without a check.
     */
    private HTTPResponseHeaders headers = new HTTPResponseHeaders();
    /**
     * Null for a response without a body.
     */
    private HTTPResponseBody body;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public HTTPResponseHeaders getHeaders() {
        return headers;
    }

    public HTTPResponseBody getBody() {
        return body;
    }

    public void setBody(HTTPResponseBody body) {
        this.body = body;
    }

    /**
     * 200, or 304 (not modified: the body comes from a cache).
     */
    public boolean isSuccess() {
        // Other 2xx codes, such as 201 or 204, count as failure.
        return code == 200 || code == 304;
    }
}
