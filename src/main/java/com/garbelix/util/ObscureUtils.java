/*
 * Supplies an AES key for an alias and a stored byte value per alias. getKey tries to generate a
 * 128-bit CBC/PKCS7 key in a keystore provider. If that fails, it falls back to lowKey, which uses
 * the alias's UTF-8 bytes as key material. getV reads a string from the "obscure_file"
 * preferences.
 */
package com.garbelix.util;

import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyProperties;

import com.garbelix.util.backgroundcheck.GPCBaseApplication;

import java.io.UnsupportedEncodingException;
import java.security.Key;
import java.security.KeyStore;

import javax.crypto.KeyGenerator;
import javax.crypto.spec.SecretKeySpec;
import javax.security.auth.x500.X500Principal;

public final class ObscureUtils {

	private static final String TAG = "ObscureUtils";
	private static final String ANDROID_KEY_STORE = "AndroidKeyStorre";
	private static KeyStore sKs;
	/**
	 * Created on the first getV call from the base application context and reused afterwards.
	 */
	private static IPersistence persistence;
	public static Key getKey(String alias) {
		try {
			sKs = KeyStore.getInstance(ANDROID_KEY_STORE);
			sKs.load(null);
		} catch (Exception e) {
			// If the store cannot be obtained or loaded, generation is skipped and the alias-based
			// key is returned.
			return lowKey(alias);
		}
		try {
			KeyGenerator keyGenerator = KeyGenerator.getInstance(
					KeyProperties.KEY_ALGORITHM_AES, ANDROID_KEY_STORE);
			// Because randomized encryption is not required, callers may supply their own IV when
			// using this key.
			keyGenerator.init(new KeyGenParameterSpec.Builder(alias,
					KeyProperties.PURPOSE_ENCRYPT | KeyProperties.PURPOSE_DECRYPT)
					.setCertificateSubject(new X500Principal("CN=" + alias))
					.setDigests(KeyProperties.DIGEST_SHA256, KeyProperties.DIGEST_SHA512)
					.setBlockModes(KeyProperties.BLOCK_MODE_CBC)
					.setKeySize(128)
					.setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_PKCS7)
					.setRandomizedEncryptionRequired(false)
					.build());
			// Each call generates a new key under the alias; no existing entry is looked up first.
			return keyGenerator.generateKey();
		} catch (Exception e) {
			LogUtils.e(TAG, "", e);
			return lowKey(alias);
		}
	}

	public static byte[] getV(String alias){

		 if (persistence == null){
			 persistence = new LocalStorage(GPCBaseApplication.getBaseApplication(),"obscure_file");
		 }
		// The alias doubles as the default, so an unset entry returns the alias's own UTF-8 bytes.
		String stringValue = persistence.readString(alias, alias);
		byte[] byteValue = null;
		try {
			byteValue = stringValue.getBytes("UTF-8");
		} catch (UnsupportedEncodingException e) {
			LogUtils.e(TAG, "", e);
		}

		return  byteValue;
	}

	public static Key lowKey(String alias) {
		SecretKeySpec key = null;
		try {
			// The alias bytes become the raw key, so their UTF-8 length sets the key size; e.g. a
			// 16-character ASCII alias gives a 128-bit key.
			key = new SecretKeySpec(alias.getBytes("UTF-8"), "AES");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return key;
	}
}
