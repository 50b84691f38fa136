package com.garbelix.aws.internal.keyvaluestore;

/**
 * Thrown by a key store when the key could not be made.
 */
public class KeyNotGeneratedException extends Exception {
    /**
     * A checked exception: callers of a key store must catch or declare it.
     */
    public KeyNotGeneratedException(String message) {
        super(message);
    }

    public KeyNotGeneratedException(String message, Throwable cause) {
        super(message, cause);
    }
}
