/*
 * Wraps one SharedPreferences file, named by the constructor argument, as key-value storage. Typed
 * reads fall back to defaults, and single writes commit at once. Transaction batches several puts
 * on one editor and saves them together when end is called. Its start does nothing, so callers
 * just write and then call end.
 */
package com.garbelix.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Map;

public class LocalStorage implements IPersistence {

    private static final String TAG = "LocalStorage";

    private final Context context;
    private final String fileBaseName;
    private final SharedPreferences preferences;

    public LocalStorage(Context context, String fileBaseName) {
        this.context = context;
        this.fileBaseName = fileBaseName;
        // Mode 0 is Context.MODE_PRIVATE.
        this.preferences = context.getSharedPreferences(fileBaseName, 0);
    }

    public boolean readBoolean(String key) {
        // A missing key reads as false; use keyExists to tell that apart from a stored false.
        return preferences.getBoolean(key, false);
    }

    @Override
    public String readString(String key) {
        // A missing key reads as an empty string rather than null.
        return preferences.getString(key, "");
    }

    public boolean readBoolean(String key, boolean value) {
        return preferences.getBoolean(key, value);
    }

    @Override
    public String readString(String key, String value) {
        return preferences.getString(key, value);
    }

    public Map<String, ?> getAll() {
        return this.preferences.getAll();
    }

    public Transaction getTransaction() {
        // The Marker argument is ignored; passing null only selects the public constructor.
        return new Transaction(this.preferences.edit(), null);
    }

    public boolean keyExists(String key) {
        return preferences.contains(key);
    }

    public Integer readInt(String key) {
        // Missing keys read as 0 boxed into an Integer, so the result is never null.
        return preferences.getInt(key, 0);
    }

    public Long readLong(String key) {
        return preferences.getLong(key, 0L);
    }

    @Override
    public void remove(String key) {
        // Every single-key write opens its own editor and calls commit, which writes synchronously
        // on the calling thread; its success flag is dropped.
        preferences.edit().remove(key).commit();
    }

    public void writeBoolean(String key, boolean value) {
        preferences.edit().putBoolean(key, value).commit();
    }

    public void writeInt(String key, Integer value) {
        // The Integer is unboxed, so a null value throws NullPointerException.
        preferences.edit().putInt(key, value).commit();
    }

    public void writeLong(String key, Long value) {
        preferences.edit().putLong(key, value).commit();
    }

    @Override
    public void writeString(String key, String value) {
        preferences.edit().putString(key, value).commit();
    }

    /**
     * Collects puts on one editor. Nothing is stored until end, so a transaction that is never
     * ended loses its writes.
     */
    public static class Transaction {
        private SharedPreferences.Editor editor;

        public Transaction(SharedPreferences.Editor editor, Marker marker) {
            this(editor);
        }

        private Transaction(SharedPreferences.Editor editor) {
            this.editor = editor;
        }

        /**
         * Saves every put made since the transaction was created in one commit.
         */
        public void end() {
            this.editor.commit();
        }

        public void start() {
        }

        public void writeBoolean(String key, boolean value) {
            this.editor.putBoolean(key, value);
        }

        public void writeInt(String key, Integer value) {
            this.editor.putInt(key, value);
        }

        public void writeLong(String key, Long value) {
            this.editor.putLong(key, value);
        }

        public void writeString(String key, String value) {
            this.editor.putString(key, value);
        }
    }

    private static final class Marker {
    }
}
