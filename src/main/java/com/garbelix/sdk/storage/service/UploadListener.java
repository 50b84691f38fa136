/*
 * Storage-service upload callbacks: start, unit progress, then a URL on success or an error on
 * failure.
 */
package com.garbelix.sdk.storage.service;

import com.garbelix.sdk.error.GPCException;

public interface UploadListener {
    void onStart();

    void onProgress(long completedUnitCount, long totalUnitCount);

    void onSuceess(String url);

    void onFailure(GPCException error);
}
