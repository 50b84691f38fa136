package com.garbelix.operations.migrate.service.network.http.request;

/**
 * Progress of writing a request body.
 */
public interface HTTPRequestWriteListener {
    void onStart();

    /**
     * written over total gives the share done, e.g. 512 of 2048 is 25%.
     */
    void onProgress(long written, long total);
}
