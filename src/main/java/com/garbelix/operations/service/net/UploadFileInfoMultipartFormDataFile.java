/*
 * Adapts an UploadFileInfo to MultipartFormDataFile by passing each call straight to the info.
 * Values are those the info recorded, not read from disk: the size is the recorded size.
 * getAbsolutePath returns the info's file-system path, which may be null when the info holds only
 * a URI.
 */
package com.garbelix.operations.service.net;

import com.garbelix.operations.service.upload.bean.UploadFileInfo;

/**
 * A picked file, as the selector described it.
 */
public class UploadFileInfoMultipartFormDataFile implements MultipartFormDataFile {
    private final UploadFileInfo info;

    public UploadFileInfoMultipartFormDataFile(UploadFileInfo info) {
        this.info = info;
    }

    @Override
    public String getName() {
        return info.getName();
    }

    @Override
    public long getSize() {
        return info.getSize();
    }

    @Override
    public String getUri() {
        return info.getUri();
    }

    @Override
    public String getAbsolutePath() {
        return info.getAbsoluteFileSystemPath();
    }

    @Override
    public String getType() {
        return info.getType();
    }
}
