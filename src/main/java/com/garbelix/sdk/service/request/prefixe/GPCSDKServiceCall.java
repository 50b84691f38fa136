package com.garbelix.sdk.service.request.prefixe;

import com.garbelix.sdk.GPCConfiguration;
import com.garbelix.sdk.GPCConfigurationManager;
import com.garbelix.sdk.service.request.cgi.GPCServiceRequest;
import com.garbelix.sdk.utils.modules.ModulesManager;

/**
 * Sends a request over its own URL builder's prefixes, signed with the game id and secret of the
 * current configuration (see GPCServiceCallImpl).
 */
public class GPCSDKServiceCall implements IServiceCall {

    @Override
    public void call(GPCServiceRequest request) {
        // Read per call, so a configuration change applies to the next request.
        GPCConfiguration configuration = GPCConfigurationManager.sharedInstance().configuration();
        // Without a configuration, empty strings go in for both id and secret; the call is still
        // made.
        String gameId = configuration == null ? "" : configuration.getGameId();
        String secretKey = configuration == null ? "" : configuration.getSecretKey();
        new GPCServiceCallImpl(ModulesManager.getContext(), gameId, secretKey).call(request);
    }
}
