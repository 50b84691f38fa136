package com.garbelix.operations.service.bean;

/**
 * A multipart upload the storage opened: its id and the key the file will have.
 */
public class CreateMutipartUploadResult {
    private final String token;
    private final String uploadId;
    private final String key;

    /**
     * All three values are fixed here; there are no setters and no null checks.
     */
    public CreateMutipartUploadResult(String token, String uploadId, String key) {
        this.token = token;
        this.uploadId = uploadId;
        this.key = key;
    }

    public String getToken() {
        return token;
    }

    public String getUploadId() {
        return uploadId;
    }

    public String getKey() {
        return key;
    }
}
