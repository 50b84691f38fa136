/*
 * Plain single-link client: create gets a new HTTPClient from the factory, wraps it with the base
 * URL and installs the given headers builder, with no gateway callback wrapping or extra
 * interceptors.
 */
package com.garbelix.operations.migrate.service.request.api;

import com.garbelix.sdk.service.network.http.HTTPClient;
import com.garbelix.sdk.service.request.api.APIGatewayHeadersBuilder;
import com.garbelix.sdk.service.request.api.SingleLinkImpl;
import com.garbelix.operations.migrate.utils.factory.Factory;

/**
 * 基本的Client实现
 */

public class GenericSingleLinkImpl extends SingleLinkImpl {

    private static final String TAG = "GenericClientImpl";

    public GenericSingleLinkImpl(String baseUrl, HTTPClient httpClient) {
        super(baseUrl,httpClient);
    }

    /**
     * @param builder builder可以传null，表示不进行签名操作
     */
    public static GenericSingleLinkImpl create(String baseUrl, APIGatewayHeadersBuilder builder) {
        HTTPClient httpClient = Factory.httpFactory().createHTTPClient();
        // The builder is set after construction, so the client already exists when signing is
        // configured.
        GenericSingleLinkImpl genericSingleLink = new GenericSingleLinkImpl(baseUrl,httpClient);
        genericSingleLink.setHeadersBuilder(builder);
        return genericSingleLink;
    }

}
