package com.garbelix.sdk.service.request.prefixe;

import java.util.Map;

/**
 * Builds the common (signed) heads of a service call from its resource path and parameters.
 */
public interface IServiceCallCommonHeadsBuilder {

    Map<String, String> build(String apiPath, Map<String, String> nvs);

    /**
     * Same as the two-argument form, with gpcheaders also given.
     */
    Map<String, String> build(String apiPath, Map<String, String> nvs, Map<String, String> gpcheaders);
}
