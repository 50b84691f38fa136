package com.garbelix.sdk.utils.factory;

import com.garbelix.sdk.service.request.general.ILegacyServiceClient;
import com.garbelix.sdk.utils.modules.ModulesManager;

/**
 * A new legacy service client (with the HTTP response cache) on the module's gateway service.
 */
public class ServiceFactoryImpl implements IServiceFactory {

    @Override
    public ILegacyServiceClient createService() {
        return ModulesManager.serviceFactory().getServiceRefactor();
    }
}
