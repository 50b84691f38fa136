package com.garbelix.sdk.service.request;

import com.garbelix.sdk.service.network.http.request.HTTPRequest;
import com.garbelix.sdk.service.network.http.request.HTTPRequestStringBody;
import com.garbelix.sdk.service.request.api.APIGatewayHeadersBuilder;
import com.garbelix.util.LogUtils;

import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

/**
 * Abstract HTTP request sign headers map builder
 * @deprecated
 */
@Deprecated
public abstract class GPCSignHeadersBuilder implements APIGatewayHeadersBuilder {

    private static final String TAG = "GPCSignHeadersBuilder";

    /**
     * Build the http request sign headers
     */
    @Override
    public Map<String, String> build(HTTPRequest request) {

        Map<String, String> signHeaders = new HashMap<String, String>();

        String uri = getPath(request);

        String query = request.getUrl().getQuery();

        if(request.getBody() instanceof HTTPRequestStringBody) {
            HTTPRequestStringBody body = (HTTPRequestStringBody) request.getBody();
            if (body != null) {
                if (query != null && !"".equals(query)) {
                    //append the request body to the end of query
                    if (body.getContent() != null && !"".equals(body.getContent())) {
                        query = query + "&" + body.getContent();
                    }
                } else {
                    //use request body as the query
                    query = body.getContent();
                }
            }
        }
        if(query != null && !"".equals(query)){
            uri = uri + "?" + URLDecoder.decode(query);
            LogUtils.d(TAG, "http request query:" + query);
        }
        signHeaders.putAll(buildHeaders(uri, new HashMap<String, String>()));

        return signHeaders;
    }

    public String getPath(HTTPRequest request) {
        return request.getUrl().getPath();
    }

    /**
     * Build the sign headers for http request
     * @param uri
     * @param headers
     * @return
     */
    public abstract Map<String, String> buildHeaders(String uri, Map<String, String> headers);

}
