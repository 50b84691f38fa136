package com.garbelix.sdk.service.network.http;

/**
 * One prepared request: run it on the network pool with a callback, or synchronously.
 */
public interface HTTPCall {

    boolean cancel(boolean mayInterruptIfRunning);

    /**
     * Asynchronous; execute() blocks the calling thread instead.
     */
    void enqueue(HTTPCallback callback);

    HTTPResult execute();
}
