/*
 * Holds a request body as a string and writes it to the network stream as UTF-8 bytes. The content
 * is given directly, copied from another body, or built from a parameter map as key=value pairs
 * joined by &. When the content is null or empty, readBytes writes nothing, and length() returns 0
 * when it is null.
 */
package com.garbelix.sdk.service.network.http.request;

import com.garbelix.util.LogUtils;
import com.garbelix.util.URLEncoder;

import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.util.Map;
import java.util.Set;

/**
 * A HTTP Request body mode of type String.
 */
public class HTTPRequestStringBody extends HTTPRequestBody {

    private static final String TAG = "HTTPRequestStringBody";

    private String content;

    public HTTPRequestStringBody(String content){
        this.content = content;
    }

    public HTTPRequestStringBody(HTTPRequestStringBody originalBody){
        super(originalBody);
        this.content = originalBody.content;
    }

    /**
     * Builds a form-encoded body from the given parameters; null values are skipped.
     */
    public HTTPRequestStringBody(final Map<String, String> parameters) {
        // A null or empty map leaves the content null, so this body writes nothing.
        if(parameters != null && parameters.size() != 0){
            Set<String> keySet = parameters.keySet();

            StringBuilder bodyBuilder = new StringBuilder("");
            for (final String key : keySet){
                String value = parameters.get(key);
                if(value == null){
                    LogUtils.w(TAG, "param {" + key + "} is null,make sure param is valid!");
                    continue;
                }
                // Only values go through URLEncoder; keys are appended as given, and pairs follow
                // the map's iteration order.
                String encodeValue = URLEncoder.encode(value);
                bodyBuilder.append(key).append("=").append(encodeValue).append("&");
            }

            // Drops the trailing &, so {a, b=null, c} yields a=<encoded a>&c=<encoded c>; if every
            // value was null, the content ends up as an empty string.
            if(bodyBuilder.length() > 0) {
                bodyBuilder.deleteCharAt(bodyBuilder.length() - 1);
            }
            this.content = bodyBuilder.toString();
        }
    }

    @Override
    public long length() {
        return this.content != null ? this.content.length() : 0;
    }

    @Override
    public void readBytes(OutputStream os, HTTPRequestWriteListener listener) throws Exception{

        if(this.content != null
                && !"".equals(this.content)){
            try {
                // The listener is not used by this body.
                byte[] bytes = this.content.getBytes("UTF-8");

                os.write(bytes);
            } catch (UnsupportedEncodingException e) {
                LogUtils.e("", "", e);
            }
        }
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
