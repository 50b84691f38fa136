package com.garbelix.sdk.service.network.http.response;

import com.garbelix.util.LogUtils;

import java.io.UnsupportedEncodingException;

/**
 * Holds raw response bytes and a decoded string. setBodyBytes stores the bytes, parseString
 * decodes them as UTF-8 into the string, and getString returns that string without decoding, so it
 * stays empty until parseString or setBodyString runs.
 */
public class HTTPResponseStringBody extends HTTPResponseBody {

    public static final String TAG = "HTTPResponseStringBody";
    private String body = "";

    private byte[] bodyBytes = null;

    public HTTPResponseStringBody() {
    }

    //decode the body bytes to a string
    public String parseString(){

        //bytes are decoded as UTF-8
        if(bodyBytes != null
                && bodyBytes.length != 0){
            try {
                body = new String(bodyBytes, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                LogUtils.e(TAG, "", e);
            }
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

    public void setBodyString(String bodyString){
        this.body = bodyString;
    }
}
