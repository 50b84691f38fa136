package com.garbelix.aws.handlers;

import com.garbelix.aws.Request;
import com.garbelix.aws.util.TimingInfo;

/**
 * Told before a request is sent and after it answered or failed (the older form of RequestHandler2).
 */
public interface RequestHandler {
    void beforeRequest(Request<?> request);

    void afterResponse(Request<?> request, Object response, TimingInfo timingInfo);

    /**
     * Called instead of afterResponse when the request failed.
     */
    void afterError(Request<?> request, Exception e);
}
