package com.garbelix.operations.service.net;

/**
 * A file sent in a multipart body: read through its content URI (Android 10 and later) or its
 * path.
 */
public interface MultipartFormDataFile {
    String getName();

    long getSize();

    /**
     * Read on Android 10 and later; getAbsolutePath serves older versions.
     */
    String getUri();

    String getAbsolutePath();

    String getType();
}
