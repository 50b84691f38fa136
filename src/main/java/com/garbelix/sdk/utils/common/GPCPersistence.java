/*
 * Stores key-value strings through an EncryptionLocalPersistence opened on the file named by
 * STORAGE_GETUI_CACHE_NAME. Every read, write and remove is passed straight to it.
 */
package com.garbelix.sdk.utils.common;

import android.content.Context;

import com.garbelix.util.EncryptionLocalPersistence;
import com.garbelix.util.IPersistence;

public class GPCPersistence {
    private static final String TAG = "GPCPersistence";
    public static final String FILE_NAME = GPCConstant.PERSISTENCE_FILE_NAME.STORAGE_GETUI_CACHE_NAME;

    private IPersistence persistence;
    private Context context;

    public GPCPersistence(Context context) {
        this.context = context;
        this.persistence = new EncryptionLocalPersistence(context, FILE_NAME);
    }

    /**
     * For a key that is absent, the result is whatever the underlying persistence returns.
     */
    public String readString(String key) {
       return  persistence.readString(key);
    }

    public void remove(String key) {
        persistence.remove(key);
    }

    public void writeString(String key, String value) {
        persistence.writeString(key, value);
    }

}
