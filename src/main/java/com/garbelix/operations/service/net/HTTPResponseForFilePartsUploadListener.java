package com.garbelix.operations.service.net;

/**
 * A file sent in parts; onPartFinish after each part the server took.
 */
public interface HTTPResponseForFilePartsUploadListener extends HTTPResponseForFileUploadListener {
    /**
     * Called once for each part the server accepted.
     */
    void onPartFinish(int index, int totalSize);
}
