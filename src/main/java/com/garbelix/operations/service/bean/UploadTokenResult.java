package com.garbelix.operations.service.bean;

/**
 * A storage upload token, granted for one upload.
 */
public class UploadTokenResult {
    private final String token;

    /**
     * The token is kept as given; null is not rejected.
     */
    public UploadTokenResult(String token) {
        this.token = token;
    }

    public String getToken() {
        return token;
    }
}
