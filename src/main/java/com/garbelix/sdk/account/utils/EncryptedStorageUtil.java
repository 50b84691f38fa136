/*
 * Serialises the three secret session fields to JSON, encrypts them with AES-GCM and stores the IV
 * followed by the ciphertext as one Base64 string under the data key. The AES-256 key is created
 * by key() the first time write or read needs it, and is saved Base64-encoded under its own key in
 * the same private preferences file. Any failure, including a tag mismatch after the key was
 * replaced, is logged; write then stores nothing and read returns null.
 */
package com.garbelix.sdk.account.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Base64;

import com.garbelix.util.LogUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Keeps the secret part of the session (access key, user id, SSO token) encrypted at rest with an
 * AES-GCM key made once per install.
 */
public class EncryptedStorageUtil {
    private static final String TAG = "EncryptedStorageUtil";
    private static final String PREFS = "gpc_session_secure";
    private static final String KEY_AES = "k";
    private static final String KEY_DATA = "d";

    private final SharedPreferences preferences;

    public EncryptedStorageUtil(Context context) {
        preferences = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public void write(DataStruct data) {
        try {
            JSONObject o = new JSONObject();
            o.put("access_key", data.accessKey);
            o.put("user_id", data.userId);
            o.put("sso_token", data.SSOTokenData);
            byte[] iv = new byte[12];
            // GCM must never reuse an IV with the same key, so every write draws a fresh random 12
            // bytes.
            new SecureRandom().nextBytes(iv);
            Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
            cipher.init(Cipher.ENCRYPT_MODE, key(), new GCMParameterSpec(128, iv));
            byte[] sealed = cipher.doFinal(o.toString().getBytes(StandardCharsets.UTF_8));
            // Layout: a 40-byte JSON becomes 12 IV bytes + 40 + 16 tag bytes = 68 bytes before
            // Base64.
            byte[] out = new byte[iv.length + sealed.length];
            System.arraycopy(iv, 0, out, 0, iv.length);
            System.arraycopy(sealed, 0, out, iv.length, sealed.length);
            preferences.edit().putString(KEY_DATA, Base64.encodeToString(out, Base64.NO_WRAP)).apply();
        } catch (Exception e) {
            LogUtils.e(TAG, "", e);
        }
    }

    /**
     * Returns null when nothing was stored or the stored data can't be read.
     */
    public DataStruct read() {
        String stored = preferences.getString(KEY_DATA, null);
        if (TextUtils.isEmpty(stored)) {
            return null;
        }
        try {
            byte[] in = Base64.decode(stored, Base64.NO_WRAP);
            Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
            // Bytes 0 to 11 are the IV and the rest is ciphertext with its tag, mirroring the
            // layout written by write.
            cipher.init(Cipher.DECRYPT_MODE, key(), new GCMParameterSpec(128, in, 0, 12));
            JSONObject o = new JSONObject(new String(cipher.doFinal(in, 12, in.length - 12), StandardCharsets.UTF_8));
            DataStruct data = new DataStruct();
            // optString gives an empty string for any absent field.
            data.accessKey = o.optString("access_key");
            data.userId = o.optString("user_id");
            data.SSOTokenData = o.optString("sso_token");
            return data;
        } catch (Exception e) {
            LogUtils.e(TAG, "", e);
            return null;
        }
    }

    private SecretKey key() throws Exception {
        String encoded = preferences.getString(KEY_AES, null);
        if (encoded == null) {
            KeyGenerator generator = KeyGenerator.getInstance("AES");
            generator.init(256);
            SecretKey key = generator.generateKey();
            // commit writes the new key synchronously, so it is saved before anything it encrypts.
            preferences.edit().putString(KEY_AES, Base64.encodeToString(key.getEncoded(), Base64.NO_WRAP)).commit();
            return key;
        }
        return new SecretKeySpec(Base64.decode(encoded, Base64.NO_WRAP), "AES");
    }

    /**
     * Holder passed to and from GPCSession through createDataStruct and parseDataStruct.
     */
    public static class DataStruct {
        public String accessKey;
        public String userId;
        public String SSOTokenData;
    }
}
