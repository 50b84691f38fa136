/*
 * Holds the HTTP client behind an HTTPService and sets up its default interceptor chain. The
 * constructor stores the client, then registers four interceptors in this order: user-agent, an
 * inner one that adds headers from the optional headers builder, logging, and event collection.
 * addHTTPInterceptor and removeHTTPInterceptor forward straight to the same client, so
 * interceptors added later are registered after these four.
 */
package com.garbelix.sdk.service.request.api;

import com.garbelix.sdk.service.interceptors.EventCollectionLogInterceptor;
import com.garbelix.sdk.service.interceptors.HTTPLogInterceptor;
import com.garbelix.sdk.service.interceptors.UserAgentInterceptor;
import com.garbelix.sdk.service.network.http.HTTPClient;
import com.garbelix.sdk.service.network.http.HTTPException;
import com.garbelix.sdk.service.network.http.HTTPInterceptor;
import com.garbelix.sdk.service.network.http.request.HTTPRequest;
import com.garbelix.sdk.service.network.http.response.HTTPResponse;

import java.util.Map;

public abstract class BaseHTTPService implements HTTPService {
    public HTTPClient restAPIClient;

    public APIGatewayHeadersBuilder headersBuilder;

    public BaseHTTPService(HTTPClient restAPIClient){
        this.restAPIClient = restAPIClient;
        initInterceptor();
    }

    /**
     * Field initializers run before the constructor body, so this field is already set when
     * initInterceptor registers it. It reads headersBuilder on each request, so setHeadersBuilder
     * takes effect for later requests, and a null builder leaves the headers untouched. The
     * response and exception hooks do nothing.
     */
    private HTTPInterceptor authHeadersInterceptor = new HTTPInterceptor() {
        @Override
        public void interceptRequest(HTTPRequest request) {
            if (headersBuilder == null) {
                return;
            }
            Map<String, String> heads = headersBuilder.build(request);
            request.getHeaders().addHeaders(heads);
        }

        @Override
        public void interceptResponse(HTTPRequest request, HTTPRequest interceptedRequest, HTTPResponse response) {

        }

        @Override
        public void interceptException(HTTPRequest request, HTTPRequest interceptedRequest, HTTPException e) {

        }
    };

    public void initInterceptor(){
        // A null client skips registration entirely, so such an instance has no default
        // interceptors.
        if (restAPIClient != null) {
            restAPIClient.addHTTPInterceptor(new UserAgentInterceptor());
            restAPIClient.addHTTPInterceptor(authHeadersInterceptor);
            restAPIClient.addHTTPInterceptor(new HTTPLogInterceptor());
            restAPIClient.addHTTPInterceptor(new EventCollectionLogInterceptor());
        }
    }

    @Override
    public void setHeadersBuilder(APIGatewayHeadersBuilder headersBuilder) {
        this.headersBuilder = headersBuilder;
    }

    @Override
    public void addHTTPInterceptor(HTTPInterceptor interceptor) {
        restAPIClient.addHTTPInterceptor(interceptor);
    }

    @Override
    public void removeHTTPInterceptor(HTTPInterceptor interceptor) {
        restAPIClient.removeHTTPInterceptor(interceptor);
    }
}
