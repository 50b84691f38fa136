/*
 * Holds one HTTP request: URL, method, headers, body, write listener, config and a list of URLs it
 * has used, created through the nested Builder. Builder.url can append encoded query parameters,
 * build parses the URL and records it as the first list entry, and newBuilder copies an existing
 * request into a Builder so a variant can be made. HTTPConnectionImpl reads the method, URL, body,
 * write listener and enableDoOutput when it sends the request.
 */
package com.garbelix.sdk.service.network.http.request;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.garbelix.util.LogUtils;
import com.garbelix.operations.migrate.service.network.http.request.HTTPRequestHeaders;
import com.garbelix.util.URLEncoder;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class HTTPRequest {

    public static final String GET = "GET";
    public static final String POST = "POST";
    public static final String PUT = "PUT";
    public static final String PATCH = "PATCH";

    private URL url;
    private String method;
    /**
     * Starts as an empty set rather than null, so build can add the builder's headers to it
     * directly.
     */
    private HTTPRequestHeaders headers = new HTTPRequestHeaders();
    private HTTPRequestHeadersDelegate headersDelegate;
    private HTTPRequestBody body;
    private HTTPRequestWriteListener writeListener;
    /**
     * The default config, used when the builder supplies none; setHttpRequestConfig also refuses
     * to replace it with null.
     */
    private HTTPRequestConfig httpRequestConfig = new HTTPRequestConfig();
    /**
     * URLs in the order recordCurrentUrl was called; build adds the parsed URL once.
     */
    private List<URL> urls = new ArrayList<>();
    private boolean enableDoOutput;
    private HTTPRequest processedRequest;

    /**
     * For GET, the builder's flag decides whether a body is written; every other method, including
     * a null method, gives true. For example, a GET built without setEnableDoOutput returns false
     * here, so list connects without writing anything.
     */
    public boolean enableDoOutput() {
        if (TextUtils.equals(method, GET)) {
            return enableDoOutput;
        } else {
            return true;
        }
    }

    public HTTPRequestBody getBody() {
        return body;
    }

    public HTTPRequestHeaders getHeaders() {
        return headers;
    }

    public HTTPRequestHeadersDelegate getHeadersDelegate() {
        return headersDelegate;
    }

    public HTTPRequestConfig getHttpRequestConfig() {
        return httpRequestConfig;
    }

    public String getMethod() {
        return method;
    }

    public HTTPRequest getProcessedRequest() {
        return processedRequest;
    }

    public List<URL> getRecordedUrls() {
        return urls;
    }

    public URL getUrl() {
        return url;
    }

    public HTTPRequestWriteListener getWriteListener() {
        return writeListener;
    }

    public Builder newBuilder() {
        return new Builder(this);
    }

    /**
     * Appends even when the same URL is already in the list, and adds null if url is null.
     */
    public void recordCurrentUrl() {
        this.urls.add(this.url);
    }

    public void setBody(HTTPRequestBody body) {
        this.body = body;
    }

    public void setHeaders(HTTPRequestHeaders headers) {
        this.headers = headers;
    }

    public void setHeadersDelegate(HTTPRequestHeadersDelegate headersDelegate) {
        this.headersDelegate = headersDelegate;
    }

    /**
     * A null argument is ignored despite the annotation, and the existing config is kept.
     */
    public void setHttpRequestConfig(@NonNull HTTPRequestConfig httpRequestConfig) {
        if (httpRequestConfig == null) {
            return;
        }
        this.httpRequestConfig = httpRequestConfig;
    }

    public void setMethod(String method) {
        this.method = method;
    }

    public void setProcessedRequest(HTTPRequest processedRequest) {
        this.processedRequest = processedRequest;
    }

    public void setUrl(URL url) {
        this.url = url;
    }

    public void setWriteListener(HTTPRequestWriteListener writeListener) {
        this.writeListener = writeListener;
    }

    /**
     * Collects values for build. Anything left unset stays null, except enableDoOutput, which
     * defaults to false.
     */
    public static class Builder {
        private String url;
        private String method;
        private Map<String, String> headers;
        private HTTPRequestHeadersDelegate headersDelegate;
        private HTTPRequestWriteListener writeListener;
        private HTTPRequestConfig httpRequestConfig;
        private HTTPRequestBody body;
        private boolean enableDoOutput;

        public static String urlAppendQuery(String url, final Map<String, String> queries) {
            if (queries == null) {
                return url;
            }

            Set<String> queryKeys = queries.keySet();
            StringBuilder queryStringBuilder = new StringBuilder("");


            for (String key : queryKeys) {
                queryStringBuilder.append(key)
                        .append("=")
                        .append(URLEncoder.encode(queries.get(key)))
                        .append("&");
            }

            // Removes the trailing "&" left by the loop; an empty builder means the map had no
            // keys.
            if (queryStringBuilder.length() > 0) {
                queryStringBuilder.deleteCharAt(queryStringBuilder.length() - 1);
            } else {
                return url;
            }


            if (url.contains("?")) {
                url += "&";
            } else {
                url += "?";
            }

            return url + queryStringBuilder;
        }

        /**
         * A malformed URL is only logged. The request is still returned with a null url and an
         * empty URL list, so callers have to check getUrl.
         */
        public HTTPRequest build() {
            HTTPRequest request = new HTTPRequest();
            try {
                request.url = new URL(url);
                request.recordCurrentUrl();
            } catch (MalformedURLException e) {
                LogUtils.e("", "", e);
            }
            request.method = method;
            request.enableDoOutput = enableDoOutput;
            request.headers.addHeaders(headers);
            request.headersDelegate = headersDelegate;
            // Replaces the field's default with the builder's config, unless
            // requestConfig() was never called.
            if (httpRequestConfig != null) {
                request.httpRequestConfig = httpRequestConfig;
            }
            request.writeListener = writeListener;
            request.body = body;
            return request;
        }

        public Builder url(String url) {
            this.url = url;
            return this;
        }

        public Builder() {
        }

        /**
         * Copies a request so it can be modified. Headers go into a new HTTPRequestHeaders, and
         * the config is rebuilt through its own builder so later changes do not reach the
         * original, while the body, write listener and headers delegate are shared by reference.
         * enableDoOutput, the processed request and the recorded URLs are not copied, so a rebuilt
         * request starts with enableDoOutput false and only its own URL recorded.
         */
        public Builder(HTTPRequest request) {
            if (request.getUrl() != null) {
                url = request.getUrl().toString();
            }
            method = request.getMethod();
            headers = new HTTPRequestHeaders(request.headers).getHeaders();
            headersDelegate = request.headersDelegate;
            writeListener = request.writeListener;
            if (request.httpRequestConfig != null) {
                httpRequestConfig = request.httpRequestConfig.newBuilder().build();
            }
            if (request.body != null) {
                body = request.body;
            }
        }

        /**
         * url with query
         */
        public Builder url(String url, final Map<String, String> queries) {
            this.url = urlAppendQuery(url, queries);
            return this;
        }

        public Builder body(HTTPRequestBody body) {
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

        /**
         * Takes a boxed Boolean, so passing null throws a NullPointerException when it is unboxed.
         */
        public Builder setEnableDoOutput(Boolean enableDoOutput) {
            this.enableDoOutput = enableDoOutput;
            return this;
        }

        public Builder writeListener(HTTPRequestWriteListener writeListener) {
            this.writeListener = writeListener;
            return this;
        }

    }

}
