package com.garbelix.aws.handlers;

import com.garbelix.aws.Request;
import com.garbelix.aws.Response;

/**
 * Told before a request is sent and after it answered or failed.
 */
public abstract class RequestHandler2 {
    public abstract void beforeRequest(Request<?> request);

    public abstract void afterResponse(Request<?> request, Response<?> response);

    /**
     * Unlike RequestHandler, the error callback also receives a response object.
     */
    public abstract void afterError(Request<?> request, Response<?> response, Exception e);
}
