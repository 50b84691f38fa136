package com.garbelix.sdk.service.request.cgi.builder;

import com.garbelix.sdk.GPCConfigurationManager;
import com.garbelix.sdk.service.helper.prefixengine.RuleType;
import com.garbelix.sdk.service.request.cgi.GPCServiceRequest;
import com.garbelix.sdk.utils.modules.ModulesManager;

/**
 * Request builder whose service URL comes from the shared configuration with the API-gateway prefix rule
 * applied to the given path.
 */
public class GPCServiceRequestAGBuilder extends GPCServiceRequest.Builder{

    public GPCServiceRequestAGBuilder(String path) {
        this.path = path;
        // The configuration is read when the builder is made, not when the request is sent.
        serviceURLBuilder = ModulesManager.serviceURLBuilderManager().getServiceURLBuilder(
                GPCConfigurationManager.sharedInstance().configuration(), RuleType.APIGATEWAY, path);
    }

}
