/*
 * Holds everything needed to send one HTTP request: target URL, method, headers, an optional
 * header delegate, body, write-progress listener, connection config and an Accept-Encoding value.
 * Requests are usually put together through the nested Builder. The Builder keeps the URL as a
 * string, optionally with a query string added by urlAppendQuery, and turns it into a URL only in
 * build(). newBuilder() works the other way: it seeds a Builder from an existing request so that a
 * variant can be built. The copy gets its own header map and config, while the delegate, listener
 * and body objects are shared with the original.
 */
package com.garbelix.operations.migrate.service.network.http.request;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.garbelix.operations.migrate.utils.Log;
import com.garbelix.util.URLEncoder;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.Map;
import java.util.Set;

public class HTTPRequest {

    /**
     * Starts as an empty header set, so build() and callers can add to it without a null check;
     * setHeaders replaces it wholesale.
     */
    @NonNull
    private HTTPRequestHeaders headers = new HTTPRequestHeaders();

    /**
     * No shown path stores null here: both the setter and Builder.build() go through the null
     * check in setHttpRequestConfig.
     */
    @NonNull
    private HTTPRequestConfig httpRequestConfig = new HTTPRequestConfig();

    @Nullable
    private HTTPRequestHeadersDelegate         headersDelegate;
    @Nullable
    private HTTPRequestBody                    body;
    @Nullable
    private HTTPRequestWriteListener           writeListener;
    @Nullable
    private URL url;
    @Nullable
    private String method;

    /**
     * Read only when the method is GET; see enableDoOutput().
     */
    private boolean enableDoOutput;

    public static final String GET   = "GET";
    public static final String HEAD  = "HEAD";
    public static final String PATCH = "PATCH";
    public static final String POST  = "POST";
    public static final String PUT   = "PUT";

    public String acceptEncoding = "";

    /**
     * For GET this returns the stored flag, which is false unless a Builder set it. For any other
     * method it returns true. TextUtils.equals accepts null, so a request with no method set also
     * takes the true branch.
     */
    public boolean enableDoOutput() {
        return TextUtils.equals(method, GET) ? enableDoOutput : true;
    }

    public String getAcceptEncoding() {
        return acceptEncoding;
    }

    public void setAcceptEncoding(@NonNull String acceptEncoding) {
        this.acceptEncoding = acceptEncoding;
    }

    @Nullable
    public HTTPRequestBody getBody() {
        return body;
    }

    public void setBody(@Nullable HTTPRequestBody body) {
        this.body = body;
    }

    @NonNull
    public HTTPRequestHeaders getHeaders() {
        return headers;
    }

    public void setHeaders(@NonNull HTTPRequestHeaders headers) {
        this.headers = headers;
    }

    @Nullable
    public HTTPRequestHeadersDelegate getHeadersDelegate() {
        return headersDelegate;
    }

    public void setHeadersDelegate(@Nullable HTTPRequestHeadersDelegate headersDelegate) {
        this.headersDelegate = headersDelegate;
    }

    @NonNull
    public HTTPRequestConfig getHttpRequestConfig() {
        return httpRequestConfig;
    }

    /**
     * Drops null without error, so the current config stays in place (the default one for a new
     * request). Builder.build() relies on this when the builder never received a config.
     */
    public void setHttpRequestConfig(@NonNull HTTPRequestConfig httpRequestConfig) {
        if (httpRequestConfig == null) {
            return;
        }

        this.httpRequestConfig = httpRequestConfig;
    }

    @Nullable
    public String getMethod() {
        return method;
    }

    public void setMethod(@Nullable String method) {
        this.method = method;
    }

    @Nullable
    public URL getUrl() {
        return url;
    }

    public void setUrl(@Nullable URL url) {
        this.url = url;
    }

    @Nullable
    public HTTPRequestWriteListener getWriteListener() {
        return writeListener;
    }

    public void setWriteListener(@Nullable HTTPRequestWriteListener writeListener) {
        this.writeListener = writeListener;
    }

    public Builder newBuilder() {
        return new HTTPRequest.Builder(this);
    }

    /**
     * Mutable staging area for an HTTPRequest. Every setter returns this for chaining, and nothing
     * is checked until build().
     */
    public static class Builder {
        public String acceptEncoding = "";
        private boolean enableDoOutput;
        private String  method;
        private String url;


        private Map<String, String> headers;
        private HTTPRequestHeadersDelegate         headersDelegate;
        private HTTPRequestConfig                  httpRequestConfig;
        private HTTPRequestWriteListener           writeListener;
        private HTTPRequestBody                    body;

        public Builder acceptEncoding(String acceptEncoding) {
            this.acceptEncoding = acceptEncoding;
            return this;
        }
        public Builder body(@Nullable HTTPRequestBody body) {
            this.body = body;
            return this;
        }
        public Builder headers(Map<String, String> headers) {
            this.headers = headers;
            return this;
        }
        public Builder headersDelegate(HTTPRequestHeadersDelegate headersDelegate) {
            this.headersDelegate = headersDelegate;
            return this;
        }
        public Builder method(String method) {
            this.method = method;
            return this;
        }
        public Builder requestConfig(HTTPRequestConfig httpRequestConfig) {
            this.httpRequestConfig = httpRequestConfig;
            return this;
        }
        public Builder setEnableDoOutput(Boolean enable) {
            this.enableDoOutput = enable;
            return this;
        }
        public Builder writeListener(HTTPRequestWriteListener writeListener) {
            this.writeListener = writeListener;
            return this;
        }
        public Builder url(String url) {
            this.url = url;
            return this;
        }

        /**
         * Replaces any earlier url with url plus the encoded params; see urlAppendQuery.
         */
        public Builder url(@Nullable String url, Map<String, String> params) {
            this.url = urlAppendQuery(url, params);
            return this;
        }

        public static String urlAppendQuery(String url, Map<String, String> params) {
            if (params == null) {
                return url;
            }

            Set<String> keys = params.keySet();
            StringBuilder params_builder = new StringBuilder("");
            for (String key : keys) {
                params_builder.append(key).append("=")
                        .append(URLEncoder.encode(params.get(key)))
                        .append("&");
            }
            if (params_builder.length() > 0) {
                // Drops the trailing '&' left by the loop.
                params_builder.deleteCharAt(params_builder.length()-1);
                url += url.contains("?") ? ("&" + params_builder) : ("?" + params_builder);
            }
            return url;
        }

        public Builder() {
        }

        /**
         * Seeds the builder from an existing request. Headers are copied into a new map, so edits
         * made through this builder never reach the source request. The config is cloned through
         * its own builder, while the delegate, listener and body references are shared.
         */
        public Builder(@NonNull HTTPRequest httpRequest){
            if (httpRequest.getUrl() != null) {
                this.url = httpRequest.getUrl().toString();
            }

            this.method = httpRequest.getMethod();

            this.headers = (new HTTPRequestHeaders(httpRequest.headers)).getHeaders();
            this.headersDelegate = httpRequest.headersDelegate;

            this.writeListener = httpRequest.writeListener;

            this.acceptEncoding = httpRequest.acceptEncoding;

            if (httpRequest.httpRequestConfig != null) {
                this.httpRequestConfig = httpRequest.httpRequestConfig.newBuilder().build();
            }

            if (httpRequest.body != null) {
                this.body = httpRequest.body;
            }
        }

        /**
         * Creates a new request and copies every staged field into it. A malformed url string is
         * logged and leaves the request's url null instead of throwing, so callers must check
         * getUrl().
         */
        public HTTPRequest build() {
            HTTPRequest httpRequest = new HTTPRequest();
            try {
                httpRequest.url = new URL(url);
            } catch (MalformedURLException e) {
                Log.e("", "", e);
            }

            httpRequest.method = method;
            httpRequest.enableDoOutput = enableDoOutput;

            httpRequest.headers.addHeaders(headers);
            httpRequest.headersDelegate = headersDelegate;

            // Goes through the setter, so a null staged config leaves the request's default config
            // in place.
            httpRequest.setHttpRequestConfig(httpRequestConfig);

            httpRequest.writeListener = writeListener;
            httpRequest.acceptEncoding = acceptEncoding;

            httpRequest.body = body;

            return httpRequest;
        }
    }
}
