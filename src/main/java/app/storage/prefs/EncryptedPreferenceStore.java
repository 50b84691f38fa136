/*
 * Implements PreferenceStore on top of the Jetpack Security EncryptedSharedPreferences, and falls
 * back to ordinary private SharedPreferences with the same file name when the encrypted file
 * cannot be opened. Each put method queues its write with apply, and each commit method writes
 * synchronously. Each getter supplies a fixed default for a missing key: false, 0 or an empty
 * string.
 */
package app.storage.prefs;

import app.prefs.PreferenceStore;

import app.storage.HubLogger;

import android.content.Context;
import android.content.SharedPreferences;
import android.security.keystore.KeyGenParameterSpec;

import androidx.annotation.NonNull;
import androidx.security.crypto.EncryptedSharedPreferences;
import androidx.security.crypto.MasterKeys;

import com.syvitia.android.hub.HubApplication;

public class EncryptedPreferenceStore implements PreferenceStore {

    public SharedPreferences prefs;

    public EncryptedPreferenceStore(String fileName) {
        // The AES-256-GCM master key spec; getOrCreate below keeps the key in the Android Keystore
        // and reuses it on later calls.
        KeyGenParameterSpec encSpec = MasterKeys.AES256_GCM_SPEC;
        try {
            // Key names are encrypted with AES256-SIV, which is deterministic, so the same name
            // always maps to the same stored entry; values are encrypted with AES256-GCM.
            // HubApplication.getAppInstance must already return a context when this runs.
            prefs = EncryptedSharedPreferences.create(
                    fileName,
                    MasterKeys.getOrCreate(encSpec),
                    HubApplication.getAppInstance(),
                    EncryptedSharedPreferences.PrefKeyEncryptionScheme.AES256_SIV,
                    EncryptedSharedPreferences.PrefValueEncryptionScheme.AES256_GCM);

        } catch (Exception e) {
            // Any failure while getting the key or creating the encrypted file lands here; after
            // logging, reads and writes go to an unencrypted file instead.
            HubLogger.logThrowable(e);
            // 加密存储不可用时退回普通SharedPreferences
            prefs = HubApplication.getAppInstance().getSharedPreferences(fileName,Context.MODE_PRIVATE);
        }
    }

    @Override
    public void putString(@NonNull String key, @NonNull String value) {
        // apply updates the in-memory values at once and writes to disk in the background, so a
        // following get already sees the value.
        prefs.edit().putString(key, value).apply();
    }

    @Override
    public void putBoolean(@NonNull String key, boolean value) {
        prefs.edit().putBoolean(key, value).apply();
    }

    @Override
    public void putInt(@NonNull String key, int value) {
        prefs.edit().putInt(key, value).apply();
    }

    @Override
    public void putLong(@NonNull String key, long value) {
        prefs.edit().putLong(key, value).apply();
    }

    @Override
    public boolean getBoolean(@NonNull String key) {
        return prefs.getBoolean(key, false);
    }

    @Override
    public long getLong(@NonNull String key) {
        return prefs.getLong(key, 0);
    }

    @Override
    public int getInt(@NonNull String key) {
        return prefs.getInt(key, 0);
    }

    @NonNull
    @Override
    public String getString(@NonNull String key) {
        return prefs.getString(key, "");
    }

    @Override
    public void commitString(@NonNull String key, @NonNull String value) {
        // commit blocks until the write finishes; its boolean result is dropped, so a failed write
        // is not reported.
        prefs.edit().putString(key, value).commit();
    }

    @Override
    public void commitBoolean(@NonNull String key, boolean value) {
        prefs.edit().putBoolean(key, value).commit();
    }

    @Override
    public void commitLong(@NonNull String key, long value) {
        prefs.edit().putLong(key, value).commit();
    }

    @Override
    public void commitInt(@NonNull String key, int value) {
        prefs.edit().putInt(key, value).commit();
    }

    @Override
    public void delete(@NonNull String key) {
        prefs.edit().remove(key).apply();
    }

    @Override
    public void flush() {
        // Commits an editor holding no changes, synchronously on the calling thread.
        prefs.edit().commit();
    }
}
