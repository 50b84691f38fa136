/*
 * Source of legacy service clients, so callers don't construct one directly.
 */
package com.garbelix.sdk.utils.factory;

import com.garbelix.sdk.service.request.general.ILegacyServiceClient;

public interface IServiceFactory {

    ILegacyServiceClient createService();
}
