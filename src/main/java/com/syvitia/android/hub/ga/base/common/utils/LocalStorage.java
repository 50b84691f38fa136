/*
 * Wraps one private SharedPreferences file, opened once in the constructor, with typed getters and
 * setters. The getters fall back to zero or false when a key is missing, and each setter commits
 * its own edit synchronously.
 */
package com.syvitia.android.hub.ga.base.common.utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Map;

public class LocalStorage {

    public static final String DEFAULT_PREFS_NAME = "LocalStorage";

    public final Context context;

    public final String prefsName;

    public final SharedPreferences prefs;


    public LocalStorage(Context context, String prefsName) {
        this.context = context;
        this.prefsName = prefsName;
        // MODE_PRIVATE keeps the file readable only by this app, and instances built with the same
        // name share one file.
        prefs = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
    }

    //  *******************************  Getters *******************************

    public Map<String, ?> getAll() {
        return prefs.getAll();
    }

    public boolean contains(String key) {
        return prefs.contains(key);
    }

    public Integer getInt(String key) {
        // A missing key and a stored 0 both return 0, so call contains() when that difference
        // matters.
        return prefs.getInt(key, 0);
    }

    public boolean getBoolean(String key) {
        return prefs.getBoolean(key, false);
    }

    public Long getLong(String key) {
        return prefs.getLong(key, 0);
    }

    // empty string when the key is missing
    public String getString(String key) {
        return prefs.getString(key, "");
    }

    //  *******************************  Setters *******************************

    public void setBoolean(String key, boolean bool) {
        prefs.edit().putBoolean(key, bool).commit();
    }

    public void setInt(String key, Integer val) {
        // val is unboxed for putInt, so a null value throws NullPointerException before anything
        // is written.
        prefs.edit().putInt(key, val).commit();
    }

    public void setString(String key, String val) {
        prefs.edit().putString(key, val).commit();
    }

    public void setLong(String key, Long number) {
        prefs.edit().putLong(key, number).commit();
    }

}
