/*
 * Request body holding text that is written as UTF-8; the text is either given directly or built
 * as a form-encoded string from a map of parameters.
 */
package com.garbelix.operations.migrate.service.network.http.request;

import com.garbelix.operations.migrate.utils.Log;
import com.garbelix.util.URLEncoder;

import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.util.Map;
import java.util.Set;

public class HTTPRequestStringBody extends HTTPRequestBody {
    private static final String TAG = "HTTPRequestStringBody";

    private String content;

    public HTTPRequestStringBody(String content) {
        this.content = content;
    }

    /**
     * 构造函数
     *
     * @param params 参数
     */
    public HTTPRequestStringBody(Map<String, String> params) {
        // A null or empty map leaves content null. Otherwise each non-null value goes through
        // URLEncoder.encode and is joined as key=value with '&', while null values are logged and
        // skipped. Example: {a=1, b=null} gives "a=1", and a map whose values are all null gives
        // an empty string.
        if (params == null || params.size() == 0) {
            return;
        }

        Set<String> keys = params.keySet();
        StringBuilder params_builder = new StringBuilder("");
        String value = null;
        for (String key : keys) {
            value = params.get(key);
            if (value == null) {
                Log.w(TAG, "param {" + key + "} is null,make sure param is valid!");
            } else {
                value = URLEncoder.encode(value);
                params_builder.append(key).append("=").append(value).append("&");
            }
        }
        if (params_builder.length() > 0) {
            // Removes the trailing '&' added after the last pair.
            params_builder.deleteCharAt(params_builder.length()-1);
        }
        String params_str = params_builder.toString();
        content = params_str;
    }

    public HTTPRequestStringBody(HTTPRequestStringBody httpRequestStringBody) {
        super(httpRequestStringBody);
        this.content = httpRequestStringBody.content;
    }

    @Override
    public long length() {
        return content != null ? content.length() : 0;
    }

    @Override
    public void readBytes(OutputStream out, HTTPRequestWriteListener writeListener) throws Exception {
        if (content != null && !"".equals(content)) {
            try {
                out.write(this.content.getBytes("UTF-8"));
            } catch (UnsupportedEncodingException e) {
                Log.e("", "", e);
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
