/*
 * Response body holding text either set directly or decoded from bytes as UTF-8 by parseString.
 * getString only returns the stored text, so when bytes were set, parseString must run first or
 * the previous text, initially empty, is returned.
 */
package com.garbelix.operations.migrate.service.network.http.response;

import com.garbelix.operations.migrate.utils.Log;

import java.io.UnsupportedEncodingException;

public class HTTPResponseStringBody extends HTTPResponseBody {
    public static final String TAG = "HTTPResponseStringBody";
    private String body = "";
    private byte[] bodyBytes = null;

    public String parseString() {
        // Null or empty bytes leave the current text untouched.
        if (bodyBytes == null || bodyBytes.length == 0) {
            return body;
        }
        try {
            // Overwrites the stored text, so later getString calls see the decoded value.
            body = new String(bodyBytes, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // On failure the previous text is kept and returned.
            Log.e(TAG,"",e);
        }
        return body;
    }

    @Override
    public String getString() {
        return body;
    }

    public void setBodyBytes(byte[] bodyBytes) {
        this.bodyBytes = bodyBytes;
    }

    public void setBodyString(String body) {
        this.body = body;
    }
}
