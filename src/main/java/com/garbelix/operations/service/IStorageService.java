package com.garbelix.operations.service;

import com.garbelix.operations.migrate.error.GPCException;
import com.garbelix.operations.service.bean.CreateMutipartUploadResult;
import com.garbelix.operations.service.bean.UploadOnePartResult;
import com.garbelix.operations.service.bean.UploadTokenResult;
import com.garbelix.operations.service.net.MultipartFormDataFile;

import java.io.InputStream;
import java.util.List;

/**
 * The storage service: a file sent at once, or in parts (open, send parts, complete or abort).
 * Progress runs 0 to 100.
 */
public interface IStorageService {
    void directUpload(UploadTokenResult token, MultipartFormDataFile file, String remotePath, InputStream stream, OnUploadCallback callback);

    void createMutipartUpload(String token, String fileName, String remotePath, OnCreateMutipartUploadCallback callback);

    void uploadMutipartPart(String remotePath, CreateMutipartUploadResult upload, long sizeKb, MultipartFormDataFile file, InputStream stream, OnUploadMutipartPartCallback callback);

    void completeMutipartPart(String remotePath, CreateMutipartUploadResult upload, List<UploadOnePartResult> parts, OnUploadCallback callback);

    void abortMutipartPart(String remotePath, CreateMutipartUploadResult upload, OnAbortMutipartUploadCallback callback);

    interface OnUploadCallback {
        void onResult(GPCException e, String url);

        void onProgress(float progress);
    }

    interface OnCreateMutipartUploadCallback {
        void onResult(GPCException e, CreateMutipartUploadResult result);
    }

    interface OnUploadMutipartPartCallback {
        void onResult(GPCException e, List<UploadOnePartResult> parts);

        void onProgress(float progress);
    }

    interface OnAbortMutipartUploadCallback {
        void onResult(GPCException e);
    }
}
