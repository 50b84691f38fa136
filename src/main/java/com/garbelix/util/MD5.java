/*
 * Hashes a string's UTF-8 bytes with MD5 and returns the 16-byte digest as hex; a null input is
 * hashed the same as "".
 */
package com.garbelix.util;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Locale;

/**
 * MD5 digest of a string as 32 upper-case hex digits (callers lower-case it where they need).
 */
public class MD5 {

    public String getMD5ofStr(String source) {
        if (source == null) {
            source = "";
        }
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] bytes = digest.digest(source.getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder(bytes.length * 2);
            for (byte b : bytes) {
                // & 0xff keeps each byte non-negative and %02X pads it, so 16 bytes always give 32
                // characters; 0x0a becomes "0A".
                hex.append(String.format(Locale.US, "%02X", b & 0xff));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform must provide MD5, so this should not happen; the exception is
            // rethrown unchecked.
            throw new IllegalStateException(e);
        }
    }
}
