package com.garbelix.sdk.service.network.http;

/**
 * How a failed request is retried: NOT_SET leaves it to the deprecated shouldRetry flag.
 */
public enum HTTPRetryStrategy {
    /**
     * Only NOT_SET falls back to shouldRetry; the other values decide on their own.
     */
    NOT_SET,
    CLOSE,
    IMMEDIATELY_ONCE
}
