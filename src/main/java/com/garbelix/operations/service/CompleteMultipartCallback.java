/*
 * Handles the last step of a multipart upload. On failure it aborts the multipart upload named by
 * the original create result and reports the error; on success it reports 100 percent and passes
 * on the final file URL.
 */
package com.garbelix.operations.service;

import com.garbelix.operations.migrate.error.GPCException;
import com.garbelix.operations.utils.LogUtils;

public class CompleteMultipartCallback implements IStorageService.OnUploadCallback {
    public final MultipartPartCallback partCallback;

    public CompleteMultipartCallback(MultipartPartCallback partCallback) {
        this.partCallback = partCallback;
    }

    @Override
    public void onResult(GPCException exception, String fileUrl) {
        if (exception.isOccurred()) {
            partCallback.createCallback.uploadService.abortMutipartPart(partCallback.createCallback.remotePath, partCallback.result);
            partCallback.createCallback.listener.onFailure(exception);
        } else {
            partCallback.createCallback.listener.onProgress(100f);
            LogUtils.i("UploadResourceService", "completeMutipartPart finish");
            partCallback.createCallback.listener.onFinished(fileUrl);
        }
    }

    /**
     * Progress of the completion call is ignored, so the reported progress stays where the part
     * uploads left it until the result arrives.
     */
    @Override
    public void onProgress(float o) {

    }
}
