package com.garbelix.sdk.service.request.api;

import com.garbelix.sdk.service.network.http.request.HTTPRequest;

import java.util.Map;

/**
 * Builds the headers that sign one API-gateway request.
 */
public interface APIGatewayHeadersBuilder {

    /**
     * The headers depend on the request passed in.
     */
    Map<String, String> build(HTTPRequest httpRequest);
}
