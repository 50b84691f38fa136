package com.garbelix.sdk.utils.modules.cache;

/**
 * A cache of text entries by file name; read gives null for an absent entry.
 */
public interface ICache {

    String read(String fileName);

    void write(String fileName, String postData);
}
