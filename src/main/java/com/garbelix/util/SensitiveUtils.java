/*
 * Masks secrets in strings by replacing them with "******", sometimes keeping the last six
 * characters. mask hides a whole value, process hides every run of 32 hex digits, and processJWT
 * hides the third dot-separated segment of JWT-like text while keeping its last six characters.
 */
package com.garbelix.util;

import android.text.TextUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SensitiveUtils {

    private static final String TAG = "SensitiveUtils";

    private static final String REPLAYCE_STRING = "******";

    private static final Pattern sAccessTokenPattern = Pattern.compile("[0-9a-fA-F]{32}");

    // JWT格式： “[^A-Za-z0-9_\-\+\/=\-]?([a-zA-Z0-9_=\-]{40,})\.([a-zA-Z0-9_=\-]{20,})\.([a-zA-Z0-9_\-\+\/=\-]{150,})[^A-Za-z0-9_\-\+\/=\-]?”, 三组，以.间隔
    private static final Pattern sJWTPattern = Pattern.compile("[^a-zA-Z0-9_\\-\\+\\/=\\-]?([a-zA-Z0-9_=\\-]{40,})\\.([a-zA-Z0-9_=\\-]{20,})\\.([a-zA-Z0-9_\\-\\+\\/=\\-]{150,})[^a-zA-Z0-9_\\-\\+\\/=\\-]?");

    /**
     * 脱敏：只保留最后6位，前面用******替代
     */
    public static String mask(String s) {
        if (TextUtils.isEmpty(s)) {
            return "";
        }
        if (s.length() > 6) {
            // For example, "abcdefgh" gives "******cdefgh", and six characters or fewer give
            // "******" alone.
            return REPLAYCE_STRING + s.substring(s.length() - 6, s.length());
        } else {
            return REPLAYCE_STRING;
        }
    }

    public static String process(String source) {
        if (null == source) {
            return source;
        }

        // token脱敏
        Matcher accessTokenMatcher = sAccessTokenPattern.matcher(source);
        if (accessTokenMatcher.find()) {
            // Matches never overlap, so a 40-digit hex run becomes "******" followed by its last 8
            // digits.
            source = accessTokenMatcher.replaceAll(REPLAYCE_STRING);
        }

        return source;
    }

    public static String processJWT(String source) {
        if (null == source) {
            return source;
        }

        // 只对第三组做替换，保留最后6位
        Matcher jwtMatcher = sJWTPattern.matcher(source);
        // The matcher keeps scanning the original text while the replacements accumulate in
        // source.
        while (jwtMatcher.find()) {
            if (jwtMatcher.groupCount() >= 3) {
                String group3 = jwtMatcher.group(3);
                if (null != group3) {
                    String newGroup3 = REPLAYCE_STRING
                            + (group3.length() > 6 ? group3.substring(group3.length() - 6, group3.length()) : "");
                    // String.replace swaps every occurrence of the segment anywhere in source; a
                    // 200-character segment ending "XYZ123" becomes "******XYZ123".
                    source = source.replace(group3, newGroup3);
                }
            }
        }

        return source;
    }
}
