package com.garbelix.operations.migrate.utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Map;

/**
 * Key-value strings kept in one private preferences file.
 */
public class LocalStorage {
    private final SharedPreferences preferences;

    public LocalStorage(Context context, String fileName) {
        preferences = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
    }

    public Map<String, ?> getAll() {
        return preferences.getAll();
    }

    public String readString(String key, String defaultValue) {
        return preferences.getString(key, defaultValue);
    }

    public void writeString(String key, String value) {
        preferences.edit().putString(key, value).apply();
    }

    public void remove(String key) {
        preferences.edit().remove(key).apply();
    }
}
