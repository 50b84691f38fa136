/*
 * Signs text with HMAC-MD5, keyed by the UTF-8 bytes of a string, and returns the result as hex.
 */
package com.garbelix.util;

import java.nio.charset.StandardCharsets;
import java.util.Locale;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class SignatureUtils {

    private static final String TAG = "SignatureUtils";

    /**
     * HMAC-MD5 of the data with the key, as 32 lower-case hex digits; "" when it can't be made.
     */
    public static String hamcMD5(String data, String key) {
        try {
            Mac mac = Mac.getInstance("HmacMD5");
            // An empty key makes SecretKeySpec throw IllegalArgumentException. That, or a null key
            // or null data, ends in the catch and gives "".
            mac.init(new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "HmacMD5"));
            byte[] bytes = mac.doFinal(data.getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder(bytes.length * 2);
            for (byte b : bytes) {
                // & 0xff with %02x gives two digits per byte, so the 16-byte MAC always gives 32
                // characters.
                hex.append(String.format(Locale.US, "%02x", b & 0xff));
            }
            return hex.toString();
        } catch (Exception e) {
            LogUtils.e(TAG, "hamcMD5", e);
            return "";
        }
    }
}
