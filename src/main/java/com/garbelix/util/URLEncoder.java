/*
 * Percent-encodes text, keeping letters, digits and "-_.~" and writing a space as %20, so "a b"
 * gives "a%20b"; null or empty input gives "".
 */
package com.garbelix.util;

import android.text.TextUtils;

import com.google.api.client.util.escape.PercentEscaper;

public class URLEncoder {

    public static String encode(String content) {
        if (TextUtils.isEmpty(content)) {
            return "";
        }

        PercentEscaper percentEscaper = new PercentEscaper("-_.~", false);
        return percentEscaper.escape(content);
    }
    
}
