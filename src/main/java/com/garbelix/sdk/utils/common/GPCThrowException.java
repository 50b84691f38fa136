package com.garbelix.sdk.utils.common;

/**
 * A setup error that the SDK lets through to its caller instead of catching.
 */
public class GPCThrowException extends RuntimeException {

    public GPCThrowException(String message) {
        super(message);
    }

    public GPCThrowException(String message, Throwable cause) {
        super(message, cause);
    }
}
