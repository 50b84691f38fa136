package com.garbelix.operations.migrate.service.network.http;

/**
 * A request that got no HTTP answer (connection, timeout or I/O failure).
 */
public class HTTPException extends Throwable {
    /**
     * A Throwable, not an Exception, so catch (Exception) will not catch it.
     */
    public HTTPException(Throwable cause) {
        super(cause);
    }

    public Throwable getThrowable() {
        return getCause();
    }
}
