package com.garbelix.sdk.service.helper.prefixengine;

/**
 * The service families whose URLs come from a server list.
 */
public enum RuleType {
    /**
     * Picks which server list a URL builder uses; GPCServiceRequestAGBuilder passes APIGATEWAY.
     */
    APIGATEWAY,
    UMS,
    PMS
}
