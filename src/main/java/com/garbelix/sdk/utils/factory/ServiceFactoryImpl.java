package com.garbelix.sdk.utils.factory;

import com.garbelix.sdk.service.request.api.GenericSingleLinkImpl;
import com.garbelix.sdk.service.request.general.ILegacyServiceClient;
import com.garbelix.sdk.service.request.general.LegacyServiceClient;

/**
 * A new legacy service client (with the HTTP response cache) with no base URL: its callers (the
 * config CDN, CGI, social circle) give whole URLs.
 */
public class ServiceFactoryImpl implements IServiceFactory {

    @Override
    public ILegacyServiceClient createService() {
        // Each service gets its own HTTP client from the factory.
        return new LegacyServiceClient(new GenericSingleLinkImpl(null, Factory.httpFactory().createHTTPClient()));
    }
}
