/*
 * Adds a User-Agent header from GPCUserAgentGenerator to every outgoing request unless the
 * generated string is empty, and always adds Charset UTF-8. The other hooks do nothing.
 */
package com.garbelix.sdk.service.interceptors;

import com.garbelix.sdk.service.helper.GPCUserAgentGenerator;
import com.garbelix.sdk.service.network.http.HTTPException;
import com.garbelix.sdk.service.network.http.HTTPInterceptor;
import com.garbelix.sdk.service.network.http.request.HTTPRequest;
import com.garbelix.sdk.service.network.http.response.HTTPResponse;

public class UserAgentInterceptor implements HTTPInterceptor {
    private static final String TAG = "UserAgentInterceptor";
    /**
     * One generator is kept per interceptor instance, and generate runs once per request.
     */
    private GPCUserAgentGenerator agentGenerator = new GPCUserAgentGenerator();

    @Override
    public void interceptRequest(HTTPRequest request) {
        String ug = agentGenerator.generate();
        if (!"".equals(ug)) {
            request.getHeaders().addHeader("User-Agent", ug);
        }
        request.getHeaders().addHeader("Charset", "UTF-8");
    }

    @Override
    public void interceptException(HTTPRequest originalRequest, HTTPRequest request, HTTPException error) {

    }

    @Override
    public void interceptResponse(HTTPRequest originalRequest, HTTPRequest request, HTTPResponse response) {

    }
}
