/*
 * Two-call client contract whose results arrive through a ServiceClientResponseListener instead of
 * a return value.
 */
package com.garbelix.sdk.service.request.client;

import com.garbelix.sdk.service.network.http.request.HTTPRequestHeadersDelegate;

import java.util.HashMap;

public interface IServiceClient {


    public void get(final String path, final HashMap<String, String> query, final HTTPRequestHeadersDelegate getRequestHeadersDelegate, final ServiceClientResponseListener responseListener);

    /**
     * SimpleServiceClient passes the map in the gateway slot after the one get uses, so post and
     * get send it differently.
     */
    public void post(final String path, final HashMap<String, String> query, final HTTPRequestHeadersDelegate postRequestHeadersDelegate, final ServiceClientResponseListener responseListener);


}
