package com.garbelix.operations.service.net;

/**
 * A file upload's outcome; onFileException when the file itself can't be sent (code "37926": it
 * can't be made small enough).
 */
public interface HTTPResponseForFileUploadListener extends HTTPResponseListener {
    /**
     * Reported in place of onFailure when the file itself cannot be sent.
     */
    void onFileException(String code);
}
