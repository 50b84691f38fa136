/*
 * Extends the API-gateway multi-link service with a request-config rule that allows retry only for
 * the IMMEDIATELY_ONCE strategy; every request method is inherited unchanged.
 */
package com.garbelix.sdk.service.request.api;

import android.content.Context;

import com.garbelix.sdk.service.network.http.HTTPClient;
import com.garbelix.sdk.service.network.http.HTTPRetryStrategy;
import com.garbelix.sdk.service.network.http.request.HTTPRequestConfig;
import com.garbelix.sdk.utils.common.GPCServiceURLBuilder;

public class APIGatewayMultiLinkImplRefactor extends APIGatewayMultiLinkImpl {

    private static final String TAG = "APIGatewayMultiLinkImplRefactor";

    /**
     * A null config is replaced by the inherited common config. Otherwise the given object is
     * changed in place and returned: IMMEDIATELY_ONCE sets shouldRetry to true, while NOT_SET,
     * CLOSE and any other strategy set it to false, overwriting whatever the caller had put there.
     * Example: a config with strategy CLOSE and shouldRetry true comes back with shouldRetry
     * false.
     */
    @Override
    public HTTPRequestConfig generatorHTTPRequestConfig(HTTPRequestConfig httpRequestConfig) {
        if (httpRequestConfig == null) {
            return commonHTTPRequestConfig();
        }
        if (httpRequestConfig.getRetryStrategy() == HTTPRetryStrategy.NOT_SET) {
            httpRequestConfig.setShouldRetry(false);
        }else if(httpRequestConfig.getRetryStrategy() == HTTPRetryStrategy.CLOSE){
            httpRequestConfig.setShouldRetry(false);
        }else if (httpRequestConfig.getRetryStrategy() == HTTPRetryStrategy.IMMEDIATELY_ONCE){
            httpRequestConfig.setShouldRetry(true);
        }else{
            httpRequestConfig.setShouldRetry(false);
        }
        return httpRequestConfig;
    }


    public APIGatewayMultiLinkImplRefactor(Context context, HTTPClient restAPIClient, GPCServiceURLBuilder serviceURLBuilder, APIGatewayHTTPServiceCallback.Handler handler, APIGatewayConfig apiGatewayConfig) {
            super(context, restAPIClient, serviceURLBuilder, handler, apiGatewayConfig);
    }
}
