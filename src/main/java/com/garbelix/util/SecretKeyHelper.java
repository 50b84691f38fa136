/*
 * Converts a lowercase hex string to and from a scrambled hex form in three reversible steps. The
 * steps swap each pair of adjacent digits, rotate every digit within the 16 hex digits, and XOR
 * the bytes with a fixed pad. mix applies the swap, a rotation by -28 and the XOR, and demix
 * undoes them in reverse order with the XOR, a rotation by +28 and the swap. As a result,
 * demix(mix(x)) returns x for any even-length lowercase hex x. HEX_LIST maps digit values to
 * characters and back for every helper.
 */
package com.garbelix.util;

import android.text.TextUtils;

import java.util.ArrayList;

public class SecretKeyHelper {

    private static final String TAG = "SecretKeyHelper";

    private static final String KEY_PART_1 = "f7fb9a081d87f2c";
    private static final String KEY_PART_2 = "eaf0832cfcb65c2ee";
    private static final String KEY_PART_3 = "f7fb9a081d87f2ceaf";
    private static final String KEY_PART_4 = "0832cfcb65c2ee";

    /**
     * List position equals digit value, so get(10) is "a" and indexOf("a") is 10; paintChars
     * relies on the size being 16.
     */
    private static ArrayList<String> HEX_LIST = new ArrayList<>(16);

    static {
        HEX_LIST.add("0");
        HEX_LIST.add("1");
        HEX_LIST.add("2");
        HEX_LIST.add("3");
        HEX_LIST.add("4");
        HEX_LIST.add("5");
        HEX_LIST.add("6");
        HEX_LIST.add("7");
        HEX_LIST.add("8");
        HEX_LIST.add("9");
        HEX_LIST.add("a");
        HEX_LIST.add("b");
        HEX_LIST.add("c");
        HEX_LIST.add("d");
        HEX_LIST.add("e");
        HEX_LIST.add("f");
    }

    // 把二进制码转为16进制格式字符串
    private String bin2hex(byte[] b) {
        StringBuilder hexStr = new StringBuilder("");

        for(int i = 0; i < b.length; ++i) {
            // Masking with 255 makes the byte unsigned, so byte -1 becomes 255 and is written as
            // "ff".
            int val = b[i] & 255;
            hexStr.append(HEX_LIST.get(val >>> 4));
            hexStr.append(HEX_LIST.get(val & 15));
        }

        return hexStr.toString();
    }

    /**
     * The input must have even length, and each pair of digits becomes one byte; for example "3f"
     * gives (3 << 4) + 15 = 63.
     */
    private byte[] hex2bin(String str) {
        int len = str.length();
        byte[] result = new byte[len / 2];

        for(int i = 0; i < len; i += 2) {
            result[i / 2] = (byte)((Character.digit(str.charAt(i), 16) << 4) + Character.digit(str.charAt(i + 1), 16));
        }

        return result;
    }

    /**
     * Rotates each digit by i modulo 16. With i = 28, "a" (10) becomes (10 + 28) % 16 = 6, that is
     * "6". With i = -28 the offset is 12, so 6 - 12 < 0 gives 6 + 4 = 10, "a" again; this makes
     * +28 and -28 inverses.
     */
    private String paintChars(String str, int i) {
        if (TextUtils.isEmpty(str)) {
            return "";
        }
        StringBuilder result = new StringBuilder("");
        int l = str.length();

        for(int j = 0; j < l; ++j) {
            int k = HEX_LIST.indexOf(str.substring(j, j + 1));
            if (i >= 0) {
                k = (k + i) % HEX_LIST.size();
            } else {
                int offset = -i % HEX_LIST.size();
                k = k - offset >= 0 ? k - offset : k + (16 - offset);
            }

            result.append(HEX_LIST.get(k));
        }

        return result.toString();
    }

    /**
     * Swaps each adjacent pair and leaves a trailing odd character in place, so "abcde" becomes
     * "badce"; applying it twice restores the input.
     */
    private String swapChars(String str) {
        if (TextUtils.isEmpty(str)) {
            return "";
        }
        int l = str.length();
        if (l == 1) {
            return str;
        }

        int len = l - 2;
        int isOdd = l % 2;
        if (isOdd != 0) {
            len -= 1;
        }

        StringBuilder result = new StringBuilder("");

        for(int j = 0; j <= len; j += 2) {
            result.append(str.charAt(j + 1));
            result.append(str.charAt(j));
        }

        if (isOdd != 0) {
            result.append(str.charAt(l - 1));
        }

        return result.toString();
    }

    private String xorxor(String key) {
        if (TextUtils.isEmpty(key)) {
            return "";
        }

        // The pad is the four KEY_PART values, each rotated by -28, joined and read as bytes. Each
        // key byte is XORed with the pad byte at the same index, so the output has the key's byte
        // count and the key may span at most the pad's length.
        byte[] a = this.hex2bin(this.paintChars("f7fb9a081d87f2c", -28) + this.paintChars("eaf0832cfcb65c2ee", -28) + this.paintChars("f7fb9a081d87f2ceaf", -28) + this.paintChars("0832cfcb65c2ee", -28));
        byte[] b = this.hex2bin(key);
        byte[] c = new byte[b.length];
        int l = b.length;

        for(int i = 0; i < l; ++i) {
            c[i] = (byte)(a[i] ^ b[i]);
        }

        return this.bin2hex(c);
    }

    public String demix(String key) {
        key = this.xorxor(key);
        key = this.paintChars(key, 28);
        key = this.swapChars(key);
        return key;
    }

    public String mix(String key) {
        key = this.swapChars(key);
        key = this.paintChars(key, -28);
        key = this.xorxor(key);
        return key;
    }

}
