/*
 * Deprecated adapter that lets an IServiceCallCommonHeadsBuilder produce signing headers, feeding
 * it a decoded path taken from the request URL without its query and base URL.
 */
package com.garbelix.sdk.service.request.client;

import com.garbelix.sdk.service.network.http.request.HTTPRequest;
import com.garbelix.sdk.service.request.GPCSignHeadersBuilder;
import com.garbelix.sdk.service.request.prefixe.IServiceCallCommonHeadsBuilder;

import java.net.URLDecoder;
import java.util.Map;

@Deprecated
public class ServiceClientHeadersBuilder extends GPCSignHeadersBuilder {
    private String baseUrl;
    private IServiceCallCommonHeadsBuilder headsBuilder;

    public ServiceClientHeadersBuilder(String baseUrl, IServiceCallCommonHeadsBuilder headsBuilder) {
        this.baseUrl = baseUrl;
        this.headsBuilder = headsBuilder;
    }

    @Override
    public Map<String, String> buildHeaders(String path, Map<String, String> queryParams) {

        // The single-argument decode uses the platform charset and turns '+' into a space before
        // headsBuilder sees the path.
        path = URLDecoder.decode(path);

        return headsBuilder.build(path, queryParams);
    }

    @Override
    public String getPath(HTTPRequest request) {
        String absoluteUrl = request.getUrl().toString();
        String pathAndQuery = "";
        if(absoluteUrl.contains("?")){
            // Keeps only the text before the first '?', so baseUrl + "/user?id=3" becomes baseUrl
            // + "/user".
            pathAndQuery = absoluteUrl.substring(0, absoluteUrl.indexOf("?"));
        }else{
            pathAndQuery = absoluteUrl;
        }

        // Removes every occurrence of baseUrl, not only a leading one; the example above returns
        // "/user".
        return pathAndQuery.replace(baseUrl, "");
    }
}
