/*
 * Stores strings in a private SharedPreferences file, with each value encrypted by AES-GCM under
 * one 128-bit key. The constructor loads that key, Base64-encoded, from a second file named
 * fileName + "_k"; on first use it makes a random key and saves it there. writeString lays out a
 * fresh 12-byte IV followed by the ciphertext and tag, then Base64-encodes the result, and
 * readString splits the same layout apart. Any read failure yields the caller's default, and
 * writing null removes the key.
 */
package com.garbelix.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * A private SharedPreferences file whose values are stored AES-GCM encrypted with a random key
 * made on first use and kept in a second private file beside it.
 */
public class EncryptionLocalPersistence implements IPersistence {

    private static final String TAG = "EncryptionLocalPersistence";
    private static final String KEY_FILE_SUFFIX = "_k";
    private static final String KEY_NAME = "k";
    private static final int IV_LENGTH = 12;

    private final SharedPreferences preferences;
    private final SecretKeySpec key;

    public EncryptionLocalPersistence(Context context, String fileName) {
        this.preferences = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
        SharedPreferences keyStore = context.getSharedPreferences(fileName + KEY_FILE_SUFFIX, Context.MODE_PRIVATE);
        String encodedKey = keyStore.getString(KEY_NAME, null);
        if (encodedKey == null) {
            // 16 random bytes make a 128-bit AES key.
            byte[] raw = new byte[16];
            new SecureRandom().nextBytes(raw);
            encodedKey = Base64.encode(raw);
            // apply saves the key in the background. The key is already in memory, so this
            // instance works before the write finishes.
            keyStore.edit().putString(KEY_NAME, encodedKey).apply();
        }
        this.key = new SecretKeySpec(Base64.decode(encodedKey), "AES");
    }

    @Override
    public String readString(String key) {
        return readString(key, "");
    }

    /**
     * Gives the default when the key is absent or its value can't be decrypted.
     */
    @Override
    public String readString(String key, String value) {
        String stored = preferences.getString(key, null);
        if (stored == null) {
            return value;
        }
        try {
            byte[] data = Base64.decode(stored);
            Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
            // The IV is the first 12 bytes of the stored data. 128 is the tag length in bits and
            // must match the write side.
            cipher.init(Cipher.DECRYPT_MODE, this.key, new GCMParameterSpec(128, data, 0, IV_LENGTH));
            // The remaining bytes, the ciphertext plus a 16-byte tag, are decrypted. A wrong key
            // or altered data fails the tag check, throws, and yields the default. For example, a
            // 5-byte value is stored as 12 + 5 + 16 = 33 bytes.
            byte[] plain = cipher.doFinal(data, IV_LENGTH, data.length - IV_LENGTH);
            return new String(plain, StandardCharsets.UTF_8);
        } catch (Exception e) {
            LogUtils.e(TAG, "readString " + key, e);
            return value;
        }
    }

    @Override
    public void remove(String key) {
        preferences.edit().remove(key).apply();
    }

    @Override
    public void writeString(String key, String value) {
        // Null cannot be encrypted, so it acts as a delete, and a later read then gives the
        // default.
        if (value == null) {
            remove(key);
            return;
        }
        try {
            byte[] iv = new byte[IV_LENGTH];
            // Every write gets a new random IV, because GCM must never reuse an IV under the same
            // key.
            new SecureRandom().nextBytes(iv);
            Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
            cipher.init(Cipher.ENCRYPT_MODE, this.key, new GCMParameterSpec(128, iv));
            byte[] encrypted = cipher.doFinal(value.getBytes(StandardCharsets.UTF_8));
            byte[] data = new byte[IV_LENGTH + encrypted.length];
            System.arraycopy(iv, 0, data, 0, IV_LENGTH);
            System.arraycopy(encrypted, 0, data, IV_LENGTH, encrypted.length);
            preferences.edit().putString(key, Base64.encode(data)).apply();
        } catch (Exception e) {
            // When encryption fails nothing is written, so the earlier stored value stays.
            LogUtils.e(TAG, "writeString " + key, e);
        }
    }
}
