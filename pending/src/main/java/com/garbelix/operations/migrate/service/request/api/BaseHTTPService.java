/*
 * Base for HTTP services that hold one HTTPClient and attach a standard interceptor set to it at
 * construction: user agent, request signing headers, HTTP logging and event collection logging,
 * added in that order. The signing interceptor reads headersBuilder on every request, so a builder
 * set later through setHeadersBuilder takes effect for subsequent requests without re-registering
 * anything. Adding and removing interceptors go straight to the client.
 */
package com.garbelix.operations.migrate.service.request.api;

import com.garbelix.operations.migrate.service.interceptors.EventCollectionLogInterceptor;
import com.garbelix.operations.migrate.service.interceptors.HTTPLogInterceptor;
import com.garbelix.operations.migrate.service.interceptors.UserAgentInterceptor;
import com.garbelix.operations.migrate.service.network.http.HTTPClient;
import com.garbelix.operations.migrate.service.network.http.HTTPException;
import com.garbelix.operations.migrate.service.network.http.HTTPInterceptor;
import com.garbelix.operations.migrate.service.network.http.request.HTTPRequest;
import com.garbelix.operations.migrate.service.network.http.response.HTTPResponse;

import java.util.Map;

/**
 * 实现HTTPService的基类。
 *
 */
public abstract class BaseHTTPService implements HTTPService {
    /**
     * Public and assigned only in the constructor; all interceptor changes act on this client.
     */
    public HTTPClient restAPIClient;

    /**
     * May stay null, in which case the signing interceptor adds no headers.
     */
    public APIGatewayHeadersBuilder headersBuilder;

    public BaseHTTPService(HTTPClient httpClient) {
        this.restAPIClient = httpClient;
        // Safe to reach authHeadersInterceptor here because instance field initializers run before
        // the constructor body continues past super().
        initInterceptor();
    }

    public void initInterceptor() {
        // With a null client nothing is registered.
        if (restAPIClient != null) {
            restAPIClient.addHTTPInterceptor(new UserAgentInterceptor());
            restAPIClient.addHTTPInterceptor(authHeadersInterceptor);
            restAPIClient.addHTTPInterceptor(new HTTPLogInterceptor());
            restAPIClient.addHTTPInterceptor(new EventCollectionLogInterceptor());
        }
    }

    @Override
    public void addHTTPInterceptor(HTTPInterceptor interceptor) {
        restAPIClient.addHTTPInterceptor(interceptor);
    }

    @Override
    public void removeHTTPInterceptor(HTTPInterceptor interceptor) {
        restAPIClient.removeHTTPInterceptor(interceptor);
    }

    /**
     * 添加需要签名header的拦截器
     */
    private HTTPInterceptor authHeadersInterceptor = new HTTPInterceptor() {
        @Override
        public void interceptRequest(HTTPRequest request) {
            // Checked per request, so requests sent before a builder is set go out without signing
            // headers.
            if (headersBuilder == null)
                return;
            // The builder sees the whole request and its returned map is merged into the request's
            // existing headers.
            Map headers = headersBuilder.build(request);
            request.getHeaders().addHeaders(headers);
        }

        @Override
        public void interceptResponse(HTTPRequest request, HTTPResponse response) {

        }

        @Override
        public void interceptException(HTTPRequest request, HTTPException exception) {

        }
    };

    @Override
    public void setHeadersBuilder(APIGatewayHeadersBuilder builder) {
        this.headersBuilder = builder;
    }

}
