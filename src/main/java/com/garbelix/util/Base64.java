/*
 * A wrapper over java.util.Base64 that accepts null: a null input gives an empty string or an
 * empty array instead of throwing.
 */
package com.garbelix.util;

import java.nio.charset.StandardCharsets;

/**
 * Standard Base64: encoding gives one line without breaks; decoding skips line breaks.
 */
public class Base64 {

    public static String encode(byte[] data) {
        if (data == null) {
            return "";
        }
        return java.util.Base64.getEncoder().encodeToString(data);
    }

    public static byte[] decode(String data) {
        if (data == null) {
            return new byte[0];
        }
        // The MIME decoder skips characters outside the Base64 alphabet, line breaks included.
        return java.util.Base64.getMimeDecoder().decode(data);
    }

    public static byte[] decode(byte[] data) {
        if (data == null) {
            return new byte[0];
        }
        // The bytes are read as US-ASCII, since Base64 text uses ASCII characters only.
        return decode(new String(data, StandardCharsets.US_ASCII));
    }
}
