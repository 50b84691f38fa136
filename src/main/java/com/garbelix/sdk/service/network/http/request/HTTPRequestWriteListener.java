/*
 * Reports the start of an upload, then its progress as the amount uploaded so far against the
 * total.
 */
package com.garbelix.sdk.service.network.http.request;

public interface HTTPRequestWriteListener {

    void onStart();

    void onProgress(long alreadyUploaded, long total);
}
