/*
 * Assembles the string to be signed from a request and delegates header creation to buildHeaders.
 * It starts from the URL path, appends the query string joined with the content of a string
 * request body, URL-decodes the combined query and adds it after "?". For path "/a", query "x=1"
 * and body "y=2" the signed path is "/a?x=1&y=2"; with no query and no string body it is just
 * "/a". Subclasses supply buildHeaders and may override getPath.
 */
package com.garbelix.operations.migrate.service.request;

import com.garbelix.sdk.service.network.http.request.HTTPRequest;
import com.garbelix.sdk.service.network.http.request.HTTPRequestBody;
import com.garbelix.sdk.service.network.http.request.HTTPRequestStringBody;
import com.garbelix.sdk.service.request.api.APIGatewayHeadersBuilder;
import com.garbelix.operations.migrate.utils.Log;

import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

/**
 * 用于构建需要签名的http header。
 */
@Deprecated
public abstract class SignHeadersBuilder implements APIGatewayHeadersBuilder {
    private static final String TAG = "SignHeadersBuilder";

    @Override
    public Map<String, String> build(HTTPRequest request) {
        Map<String, String> headers = new HashMap();

        String url = getPath(request);
        String query = request.getUrl().getQuery();
        HTTPRequestBody httpRequestBody = request.getBody();
        // Only string bodies join the signed text; other body types are ignored.
        if (httpRequestBody instanceof HTTPRequestStringBody) {
            HTTPRequestStringBody strBody = (HTTPRequestStringBody) request.getBody();
            if (strBody != null) {
                // With no URL query the body content becomes the whole query, even if that content
                // is null or empty.
                if (query == null || "".equals(query)) {
                    query = strBody.getContent();
                } else if (strBody.getContent() != null && !"".equals(strBody.getContent())) {
                    query += "&" + strBody.getContent();
                }
            }
        }

        // Decoding happens only on the combined query; the logged query is the undecoded form.
        if (query != null && !"".equals(query)) {
            url += "?" + URLDecoder.decode(query);
            Log.d(TAG, "http request query:" + query);
        }
        // An empty map goes to buildHeaders; only the map it returns is copied into the result.
        Map<String, String> header = new HashMap();
        headers.putAll(buildHeaders(url, header));
        return headers;
    }

    public abstract Map<String, String> buildHeaders(String signPath, Map<String, String> headers);

    public String getPath(HTTPRequest request) {
        return request.getUrl().getPath();
    }
}
