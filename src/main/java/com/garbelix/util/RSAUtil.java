/*
 * Uses a Base64-encoded X.509 RSA public key for two jobs: recovering data with PKCS#1 decryption
 * and checking SHA256withRSA signatures. Both parse the key the same way and log failures instead
 * of throwing, returning null or false.
 */
package com.garbelix.util;

import java.security.KeyFactory;
import java.security.Signature;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

public class RSAUtil {
	public static final String TAG = "RSAUtil";

	public static String decryptWithRSA(String pemString, String encryedData) {
		// get public key
		RSAPublicKey pubKey = null;
		try {
			// Expects only the Base64 body of the key; PEM header lines with dashes are not valid
			// Base64 and end in null.
			byte[] pemBytes = android.util.Base64.decode(pemString, android.util.Base64.DEFAULT);
			X509EncodedKeySpec x509EncodedKeySpec = new X509EncodedKeySpec(pemBytes);
			KeyFactory keyFactory = KeyFactory.getInstance("RSA");
			pubKey = (RSAPublicKey) keyFactory.generatePublic(x509EncodedKeySpec);
		} catch (Exception e) {
			LogUtils.e(TAG, "RSAUtil decryptWithRSA Exception ", e);
		}

		if (pubKey == null) {
			return null;
		}
		try{
			Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
			cipher.init(Cipher.DECRYPT_MODE, pubKey);
			// The ciphertext is decrypted in a single doFinal call, so it must fit one RSA block,
			// e.g. 256 bytes for a 2048-bit key. Longer input throws and returns null.
			byte[] result = cipher.doFinal(android.util.Base64.decode(encryedData, android.util.Base64.DEFAULT));
			// The plaintext is turned into a String using the platform default charset.
			return new String(result);

		} catch (Exception e) {
			LogUtils.e(TAG, "decryptWithRSA Exception ");
		}
		return null;
	}

	public static boolean verifyRsaSign(String publicKey, byte[] data, byte[] rsa) {
		RSAPublicKey pub = null;
		try {
			byte[] pemBytes = android.util.Base64.decode(publicKey, android.util.Base64.DEFAULT);
			X509EncodedKeySpec x509EncodedKeySpec = new X509EncodedKeySpec(pemBytes);
			KeyFactory keyFactory = KeyFactory.getInstance("RSA");
			pub = (RSAPublicKey) keyFactory.generatePublic(x509EncodedKeySpec);
		} catch (Exception e) {
			LogUtils.e(TAG, "RSAUtil decryptWithRSA Exception ", e);
		}
		try {


			// A key that failed to parse gives false, the same result as a signature that does not
			// match.
			if (pub == null) {
				return false;
			}
			Signature sig = Signature.getInstance("SHA256withRSA");
			sig.initVerify(pub);
			sig.update(data);
			// verify returns false for a wrong signature; malformed signature bytes throw instead
			// and also end in false.
			return sig.verify(rsa);
		} catch (Exception e) {
			LogUtils.e(TAG, "pem create error");
		}
		return false;
	}

}
