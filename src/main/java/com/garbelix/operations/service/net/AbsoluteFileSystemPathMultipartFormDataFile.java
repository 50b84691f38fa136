/*
 * Wraps a java.io.File made from a path so it can be sent as a multipart file. Name, size, URI and
 * absolute path are read from that File on each call, so they reflect the file at that moment. The
 * type is whatever the caller passed.
 */
package com.garbelix.operations.service.net;

import android.net.Uri;

import java.io.File;

/**
 * A file of the app's own storage, known by its path.
 */
public class AbsoluteFileSystemPathMultipartFormDataFile implements MultipartFormDataFile {
    private final File file;
    private final String type;

    public AbsoluteFileSystemPathMultipartFormDataFile(String path, String type) {
        // A null path becomes an empty path, so File is never built from null.
        this.file = new File(path == null ? "" : path);
        this.type = type;
    }

    @Override
    public String getName() {
        return file.getName();
    }

    @Override
    public long getSize() {
        // For a file that doesn't exist, length() returns 0 rather than throwing.
        return file.length();
    }

    @Override
    public String getUri() {
        return Uri.fromFile(file).toString();
    }

    @Override
    public String getAbsolutePath() {
        return file.getAbsolutePath();
    }

    @Override
    public String getType() {
        return type;
    }
}
