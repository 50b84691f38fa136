/*
 * The kinds of error raised while building or sending a request, each with a fixed code from 1001
 * to 1005, read through getCode().
 */
package com.garbelix.sdk.service.network.http;

public enum HTTPExceptionCode {
    CREATE_REQUEST_FAIL(1001),
    INVALID_REQUEST_URL(1002),
    REQUEST_METHOD_UNSUPPORT(1003),
    REQUEST_THROW_EXCEPTION_FAIL(1004),
    REQUEST_THROW_RUNTIME_EXCEPTION_FAIL(1005);

    private final int code;

    HTTPExceptionCode(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
