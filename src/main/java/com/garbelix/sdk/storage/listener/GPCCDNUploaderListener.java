/*
 * CDN upload callbacks: start, progress in completed and total units, then a URL on success or an
 * error on failure.
 */
package com.garbelix.sdk.storage.listener;

import com.garbelix.sdk.error.GPCException;

public interface GPCCDNUploaderListener {
    void onStart();

    void onProgress(long completedUnitCount, long totalUnitCount);

    void onSuccess(String url);

    void onFailure(GPCException error);
}
