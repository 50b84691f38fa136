package com.garbelix.util;

/**
 * Progress of FileUtils.extractFiles: files written so far out of the total.
 */
public interface IExtractCallback {

    void onProgressUpdate(int current, int total);
}
