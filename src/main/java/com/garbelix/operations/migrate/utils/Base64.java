package com.garbelix.operations.migrate.utils;

/**
 * Standard Base64 (RFC 4648) decoding of text.
 */
public class Base64 {
    public static byte[] decode(String text) {
        return android.util.Base64.decode(text, android.util.Base64.DEFAULT);
    }
}
