package com.garbelix.operations.migrate.utils.common;

/**
 * Thrown by a module's onPreInit when the SDK cannot start; ModulesManager lets it reach the caller
 * of init instead of logging it.
 */
public class ThrowException extends RuntimeException {
    public ThrowException(String message) {
        super(message);
    }
}
