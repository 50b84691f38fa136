package com.garbelix.sdk.storage.service;

/**
 * <p>Define the service which should be implemented by the storage module.</P>
 */
public interface StorageService {
    /**
     * Uploads a file under a time validity window; the result is reported through the listener
     * rather than returned.
     */
    void uploadWithTimeValidity(String filePath, String desFileName, String gameId, int validity, long timestamp, final UploadListener listener);

    void upload(final String url, final String fileName, final String contentType, final long from, final UploadListener listener);
}
