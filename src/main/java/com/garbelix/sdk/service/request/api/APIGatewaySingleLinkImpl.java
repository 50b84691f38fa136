/*
 * Sends requests against one base URL through an API-gateway callback wrapper. Because the
 * constructor is private, instances come only from the static create method, which gets an HTTP
 * client from the factory and passes it on with the base URL, gateway handler and config. The
 * constructor hands the URL and client to the superclass, registers a HeaderIGXVerInterceptor and
 * stores the handler and config. Each get, getSync and post overload forwards its arguments
 * unchanged to the superclass. The one change is that the caller's listener is replaced with a new
 * APIGatewayHTTPServiceCallback built from that listener, the handler and the config.
 */
package com.garbelix.sdk.service.request.api;

import com.garbelix.sdk.service.interceptors.HeaderIGXVerInterceptor;
import com.garbelix.sdk.service.network.http.HTTPCall;
import com.garbelix.sdk.service.network.http.HTTPClient;
import com.garbelix.sdk.service.network.http.request.HTTPRequestBody;
import com.garbelix.sdk.service.network.http.request.HTTPRequestConfig;
import com.garbelix.sdk.service.network.http.request.HTTPRequestHeadersDelegate;
import com.garbelix.sdk.service.network.http.request.HTTPRequestWriteListener;
import com.garbelix.sdk.utils.factory.Factory;

import java.util.Map;

public class APIGatewaySingleLinkImpl extends SingleLinkImpl {

    private static final String TAG = "APIGatewaySingleLinkImpl";

    /**
     * Has no setter, so it is fixed after construction, and every wrapper this instance creates
     * receives this same handler.
     */
    private APIGatewayHTTPServiceCallback.Handler handler;
    /**
     * Like handler, set once in the constructor and shared by the wrappers of all requests.
     */
    private APIGatewayConfig config;

    /**
     * Private, so outside code must go through create, which obtains the client from the factory.
     */
    private APIGatewaySingleLinkImpl(String baseUrlStr, HTTPClient restAPIClient, APIGatewayHTTPServiceCallback.Handler handler, APIGatewayConfig config) {
        super(baseUrlStr, restAPIClient);
        // Registered once per instance, after the superclass constructor has returned.
        this.addHTTPInterceptor(new HeaderIGXVerInterceptor());
        this.handler = handler;
        this.config = config;
    }

    @Override
    public HTTPCall get(String endpoint, Map<String, String> queries, Map<String, String> headers, HTTPServiceCallback listener) {
        return super.get(endpoint, queries,headers,new APIGatewayHTTPServiceCallback(listener,handler, config));
    }

    @Override
    public void getSync(String endpoint, Map<String, String> queries, Map<String, String> headers, boolean enableDoOutput, HTTPServiceCallback listener) {
        // Synchronous form with no return value, so the wrapped callback is the only channel for
        // the outcome.
        super.getSync(endpoint, queries,headers,enableDoOutput,new APIGatewayHTTPServiceCallback(listener,handler, config));
    }

    @Override
    public HTTPCall post(String endpoint, Map<String, String> headers, Map<String, String> body, HTTPServiceCallback listener) {
        return super.post(endpoint, headers,body,new APIGatewayHTTPServiceCallback(listener,handler, config));
    }

    @Override
    public HTTPCall get(String endpoint, Map<String, String> queries, Map<String, String> headers, boolean enableDoOutput, HTTPServiceCallback listener) {
        return super.get(endpoint, queries,headers, enableDoOutput,new APIGatewayHTTPServiceCallback(listener,handler, config));
    }

    @Override
    public void getSync(String endpoint, Map<String, String> queries, Map<String, String> headers, HTTPRequestHeadersDelegate headersDelegate, HTTPRequestConfig httpRequestConfig, HTTPServiceCallback listener) {
        super.getSync(endpoint,queries,headers,headersDelegate,httpRequestConfig,new APIGatewayHTTPServiceCallback(listener,handler, config));
    }

    @Override
    public HTTPCall post(String endpoint, Map<String, String> headers, Map<String, String> body, HTTPRequestHeadersDelegate headersDelegate, HTTPRequestConfig httpRequestConfig, HTTPServiceCallback listener) {
        // The headers delegate and request config are forwarded as given, so a null config is
        // passed on unchanged for the superclass to handle.
        return super.post(endpoint, headers, body, headersDelegate, httpRequestConfig,new APIGatewayHTTPServiceCallback(listener,handler, config));
    }

    @Override
    public HTTPCall get(String endpoint, Map<String, String> queries, Map<String, String> headers, HTTPRequestHeadersDelegate headersDelegate, HTTPRequestConfig httpRequestConfig, HTTPServiceCallback listener) {
        return super.get(endpoint,queries,headers,headersDelegate,httpRequestConfig,new APIGatewayHTTPServiceCallback(listener,handler, config));
    }

    @Override
    public HTTPCall post(String endpoint, Map<String, String> headers, HTTPRequestBody body, HTTPRequestHeadersDelegate headersDelegate, HTTPRequestConfig httpRequestConfig, HTTPServiceCallback listener) {
        return super.post(endpoint,headers,body,headersDelegate,httpRequestConfig,new APIGatewayHTTPServiceCallback(listener,handler, config));
    }

    @Override
    public HTTPCall post(String endpoint, Map<String, String> headers, Map<String, String> queries, HTTPRequestBody body, HTTPRequestHeadersDelegate headersDelegate, HTTPRequestConfig httpRequestConfig, HTTPServiceCallback listener) {
        return super.post(endpoint,headers,queries,body,headersDelegate,httpRequestConfig,new APIGatewayHTTPServiceCallback(listener,handler, config));
    }

    @Override
    public HTTPCall post(String endpoint, Map<String, String> headers, Map<String, String> queries, HTTPRequestBody body, HTTPRequestHeadersDelegate headersDelegate, HTTPRequestWriteListener requestWriteListener, HTTPRequestConfig httpRequestConfig, HTTPServiceCallback listener) {
        // The request write listener bypasses the gateway wrapper; only the final result listener
        // is wrapped.
        return super.post(endpoint,headers,queries,body,headersDelegate,requestWriteListener,httpRequestConfig,new APIGatewayHTTPServiceCallback(listener,handler, config));
    }

    /**
     * Leaves the headers builder unset, unlike GenericSingleLinkImpl.create. A builder can still
     * be attached afterwards with setHeadersBuilder, which SingleLinkImpl subclasses have.
     */
    public static APIGatewaySingleLinkImpl create(String baseUrlStr, APIGatewayHTTPServiceCallback.Handler handler, APIGatewayConfig config) {
        HTTPClient client = Factory.httpFactory().createHTTPClient();
        APIGatewaySingleLinkImpl impl = new APIGatewaySingleLinkImpl(baseUrlStr, client, handler, config);

        return impl;
    }
}
