package com.garbelix.operations.migrate.service.network.http.response;

/**
 * The status and body of an HTTP answer.
 */
public class HTTPResponse {
    private final int code;
    private final HTTPResponseBody body;

    public HTTPResponse(int code, HTTPResponseBody body) {
        this.code = code;
        this.body = body;
    }

    public int getCode() {
        return code;
    }

    /** A 2xx status. */
    public boolean isSuccess() {
        // Includes 200 and excludes 300: 204 passes, 199 and 304 do not.
        return code >= 200 && code < 300;
    }

    public HTTPResponseBody getBody() {
        return body;
    }
}
