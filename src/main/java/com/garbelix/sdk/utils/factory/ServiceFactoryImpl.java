package com.garbelix.sdk.utils.factory;

import com.garbelix.sdk.service.request.api.GenericSingleLinkImpl;
import com.garbelix.sdk.service.request.general.ILegacyServiceClient;
import com.garbelix.sdk.service.request.general.LegacyServiceClient;

/**
 * A new legacy service client (with the HTTP response cache) for absolute URLs (config CDN, CGI,
 * general hosts): a single link with no base, not the gateway's prefixes.
 */
public class ServiceFactoryImpl implements IServiceFactory {

    @Override
    public ILegacyServiceClient createService() {
        return new LegacyServiceClient(GenericSingleLinkImpl.create(null, null));
    }
}
