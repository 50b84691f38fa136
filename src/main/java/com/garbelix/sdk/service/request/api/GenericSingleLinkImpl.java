/*
 * Builds a single-base-URL service with a headers builder attached and nothing else added to
 * SingleLinkImpl.
 */
package com.garbelix.sdk.service.request.api;

import com.garbelix.sdk.service.network.http.HTTPClient;
import com.garbelix.sdk.utils.factory.Factory;

public class GenericSingleLinkImpl extends SingleLinkImpl {

    private static final String TAG = "GenericClientImpl";

    /**
     * Gets a client from the factory and installs the given headers builder right after
     * construction, before the instance is returned.
     */
    public static GenericSingleLinkImpl create(String baseUrlStr, APIGatewayHeadersBuilder headersBuilder) {
        HTTPClient client = Factory.httpFactory().createHTTPClient();
        GenericSingleLinkImpl impl = new GenericSingleLinkImpl(baseUrlStr, client);
        impl.setHeadersBuilder(headersBuilder);
        return impl;
    }

    public GenericSingleLinkImpl(String baseUrlStr, HTTPClient restAPIClient) {
        super(baseUrlStr, restAPIClient);
    }
}
