package com.garbelix.aws.internal.keyvaluestore;

/**
 * Thrown by a key store when the key is not there.
 */
public class KeyNotFoundException extends Exception {
    /**
     * A checked exception: callers of a key store must catch or declare it.
     */
    public KeyNotFoundException(String message) {
        super(message);
    }

    public KeyNotFoundException(String message, Throwable cause) {
        super(message, cause);
    }
}
