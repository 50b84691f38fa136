/*
 * Holds everything a multipart upload needs and handles the reply to the create request. A failure
 * is passed to the listener. Success reports 50 percent and starts the part uploads with a
 * MultipartPartCallback, which carries the create result for completing or aborting the upload.
 */
package com.garbelix.operations.service;

import com.garbelix.operations.migrate.error.GPCException;
import com.garbelix.operations.service.bean.CreateMutipartUploadResult;
import com.garbelix.operations.service.net.MultipartFormDataFile;

import java.io.InputStream;

public class CreateMultipartCallback implements IStorageService.OnCreateMutipartUploadCallback {
    public final UploadResourceService uploadService;
    public final UploadResourceService.OnUploadResourceListener listener;
    public final String remotePath;
    /**
     * Size passed through to uploadMutipartPart: the compressed size for images, or the byte size
     * divided by 1024 for other files.
     */
    public final long sizeKb;
    public final MultipartFormDataFile file;
    public final InputStream stream;

    public CreateMultipartCallback(UploadResourceService uploadService, UploadResourceService.OnUploadResourceListener listener,
                                   String remotePath, long sizeKb, MultipartFormDataFile file, InputStream stream) {
        this.uploadService = uploadService;
        this.listener = listener;
        this.remotePath = remotePath;
        this.sizeKb = sizeKb;
        this.file = file;
        this.stream = stream;
    }

    @Override
    public void onResult(GPCException exception, CreateMutipartUploadResult result) {
        if (exception.isOccurred()) {
            // No abort here, because no multipart upload was created.
            listener.onFailure(exception);
        } else {
            listener.onProgress(50f);
            uploadService.service.uploadMutipartPart(remotePath, result,
                    sizeKb, file, stream, new MultipartPartCallback(this, result));
        }
    }
}
