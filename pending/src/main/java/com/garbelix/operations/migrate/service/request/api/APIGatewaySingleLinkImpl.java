/*
 * Adapts the single-link HTTP service for the API gateway: each overridden get and post forwards
 * its arguments unchanged to SingleLinkImpl but swaps the caller's callback for an
 * APIGatewayHTTPServiceCallback built from that callback plus the handler and config held by this
 * instance. Instances come only from create, which obtains a fresh HTTPClient from the factory and
 * passes it to the private constructor. The constructor also registers a HeaderIGXVerInterceptor,
 * so it applies to requests sent through this link's client.
 */
package com.garbelix.operations.migrate.service.request.api;

import com.garbelix.operations.migrate.service.interceptors.HeaderIGXVerInterceptor;
import com.garbelix.operations.migrate.service.network.http.HTTPCall;
import com.garbelix.operations.migrate.service.network.http.HTTPClient;
import com.garbelix.operations.migrate.service.network.http.request.HTTPRequestBody;
import com.garbelix.operations.migrate.service.network.http.request.HTTPRequestConfig;
import com.garbelix.operations.migrate.service.network.http.request.HTTPRequestHeadersDelegate;
import com.garbelix.operations.migrate.service.network.http.request.HTTPRequestWriteListener;
import com.garbelix.operations.migrate.utils.factory.Factory;

import java.util.Map;

public class APIGatewaySingleLinkImpl extends SingleLinkImpl {

    private static final String TAG = "APIGatewaySingleLinkImpl";
    /**
     * Shared by every wrapped callback this instance creates; set once in the constructor and
     * never reassigned.
     */
    private APIGatewayHTTPServiceCallback.Handler handler;
    /**
     * Gateway config passed into each wrapped callback; distinct from the per-request
     * HTTPRequestConfig parameters of several overloads.
     */
    private APIGatewayConfigProxy config;

    /**
     * Private so that callers go through create, which supplies the HTTP client.
     */
    private APIGatewaySingleLinkImpl(String baseUrl, HTTPClient client, APIGatewayHTTPServiceCallback.Handler handler, APIGatewayConfigProxy config) {
        super(baseUrl,client);
        // Runs after the super constructor has set up the client, so the interceptor is added to
        // the same client the requests use.
        addHTTPInterceptor(new HeaderIGXVerInterceptor());
        this.handler = handler;
        this.config = config;
    }

    @Override
    public HTTPCall get(String url, Map<String, String> headers, Map<String, String> params, HTTPServiceCallback callback) {
        return super.get(url, headers, params, new APIGatewayHTTPServiceCallback(callback, handler,config));
    }

    @Override
    public HTTPCall post(String url, Map<String, String> headers, Map<String, String> params, HTTPServiceCallback callback) {
        return super.post(url, headers, params, new APIGatewayHTTPServiceCallback(callback, handler,config));
    }

    @Override
    public HTTPCall get(String url, Map<String, String> headers, Map<String, String> params, boolean fileDownLoad, HTTPServiceCallback httpServiceCallback) {
        return super.get(url, headers, params, fileDownLoad,new APIGatewayHTTPServiceCallback(httpServiceCallback, handler,config));
    }

    @Override
    public HTTPCall post(String url, Map<String, String> headers, Map<String, String> params, HTTPRequestHeadersDelegate httpHeadersBuilder, HTTPRequestConfig config, HTTPServiceCallback httpServiceCallback) {
        // The parameter named config hides the field, so this.config is needed to pass the gateway
        // config; plain config here is the request config handed to super.
        return super.post(url, headers, params, httpHeadersBuilder, config, new APIGatewayHTTPServiceCallback(httpServiceCallback,handler,this.config));
    }

    @Override
    public HTTPCall get(String url, Map<String, String> headers, Map<String, String> params, HTTPRequestHeadersDelegate builder, HTTPRequestConfig config, HTTPServiceCallback httpServiceCallback) {
        return super.get(url, headers, params, builder, config, new APIGatewayHTTPServiceCallback(httpServiceCallback,handler,this.config));
    }

    @Override
    public HTTPCall post(String url, Map<String, String> headers, HTTPRequestBody body, HTTPRequestHeadersDelegate httpHeadersBuilder, HTTPRequestConfig config, HTTPServiceCallback httpServiceCallback) {
        return super.post(url,headers,body,httpHeadersBuilder,config,new APIGatewayHTTPServiceCallback(httpServiceCallback,handler,this.config));
    }

    @Override
    public HTTPCall post(String url, Map<String, String> headers, Map<String, String> params, HTTPRequestBody body, HTTPRequestHeadersDelegate httpHeadersBuilder, HTTPRequestConfig config, HTTPServiceCallback httpServiceCallback) {
        return super.post(url, headers, params, body, httpHeadersBuilder, config, new APIGatewayHTTPServiceCallback(httpServiceCallback,handler,this.config));
    }

    @Override
    public HTTPCall post(String url, Map<String, String> headers, Map<String, String> params, HTTPRequestBody body, HTTPRequestHeadersDelegate httpHeadersBuilder, HTTPRequestWriteListener httpWriteListener, HTTPRequestConfig config, HTTPServiceCallback httpServiceCallback) {
        return super.post(url, headers, params, body, httpHeadersBuilder, httpWriteListener, config, new APIGatewayHTTPServiceCallback(httpServiceCallback,handler,this.config));
    }

    /**
     * Each call builds a new HTTPClient, so links made by separate calls do not share a client or
     * its interceptors.
     */
    public static APIGatewaySingleLinkImpl create(String baseUrl, APIGatewayHTTPServiceCallback.Handler handler ,APIGatewayConfigProxy config) {
        HTTPClient httpClient = Factory.httpFactory().createHTTPClient();
        return new APIGatewaySingleLinkImpl(baseUrl,httpClient,handler,config);
    }
}
