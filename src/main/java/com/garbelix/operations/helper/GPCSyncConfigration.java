package com.garbelix.operations.helper;

/**
 * API-gateway settings the host hands over at run time; posted to the modules as
 * GPC_APIGATEWAY_CONFIGRATION_SYNCHRONIZE_V1.
 */
public class GPCSyncConfigration {
    /**
     * Both values are fixed at construction; a new setting means a new object.
     */
    private final String apiGatewayURL;
    private final String secretKey;

    public GPCSyncConfigration(String apiGatewayURL, String secretKey) {
        this.apiGatewayURL = apiGatewayURL;
        this.secretKey = secretKey;
    }

    public String getApiGatewayURL() {
        return apiGatewayURL;
    }

    public String getSecretKey() {
        return secretKey;
    }
}
