/*
 * Handles the reply after all parts of a multipart upload are sent. A failure aborts the upload
 * and reports the error; success asks the storage service to complete the upload with the list of
 * parts.
 */
package com.garbelix.operations.service;

import com.garbelix.operations.migrate.error.GPCException;
import com.garbelix.operations.service.bean.CreateMutipartUploadResult;
import com.garbelix.operations.service.bean.UploadOnePartResult;

import java.util.List;

public class MultipartPartCallback implements IStorageService.OnUploadMutipartPartCallback {
    public final CreateMultipartCallback createCallback;
    public final CreateMutipartUploadResult result;

    public MultipartPartCallback(CreateMultipartCallback createCallback, CreateMutipartUploadResult result) {
        this.createCallback = createCallback;
        this.result = result;
    }

    @Override
    public void onResult(GPCException exception, List<UploadOnePartResult> parts) {
        if (exception.isOccurred()) {
            createCallback.uploadService.abortMutipartPart(createCallback.remotePath, result);
            createCallback.listener.onFailure(exception);
        } else {
            createCallback.uploadService.service.completeMutipartPart(createCallback.remotePath, result, parts, new CompleteMultipartCallback(this));
        }
    }

    @Override
    public void onProgress(float progress) {
        // Maps part progress into the band between 50 and 90 that follows the create step: a
        // reported 25 becomes 50 + 10 = 60, and 100 becomes 90.
        createCallback.listener.onProgress(50 + progress * 0.4f);
    }
}
