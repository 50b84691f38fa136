package com.garbelix.operations.service.net;

/**
 * Outcome of a request: progress (0 to 100), then the body of a 200 answer or the failure.
 */
public interface HTTPResponseListener {
    void onResponse(String responseData);

    void onFailure(Exception e);

    /**
     * Progress runs from 0 to 100, not from 0 to 1.
     */
    void onProgress(float progress);
}
