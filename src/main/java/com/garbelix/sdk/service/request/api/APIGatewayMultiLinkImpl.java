/*
 * Routes every request form of the multi-link service through an API-gateway callback wrapper. The
 * constructor lets the superclass take the context, client and URL builder. It then registers a
 * HeaderIGXVerInterceptor and stores the gateway handler and config. Each get, getSync and post
 * overload passes its arguments unchanged to the matching superclass method. The one thing it
 * swaps is the caller's listener, which it replaces with a new APIGatewayHTTPServiceCallback built
 * from that listener, the handler and the config, so gateway handling of results sits between the
 * transport and the caller.
 */
package com.garbelix.sdk.service.request.api;

import android.content.Context;

import com.garbelix.sdk.service.interceptors.HeaderIGXVerInterceptor;
import com.garbelix.sdk.service.network.http.HTTPCall;
import com.garbelix.sdk.service.network.http.HTTPClient;
import com.garbelix.sdk.service.network.http.request.HTTPRequestBody;
import com.garbelix.sdk.service.network.http.request.HTTPRequestConfig;
import com.garbelix.sdk.service.network.http.request.HTTPRequestHeadersDelegate;
import com.garbelix.sdk.service.network.http.request.HTTPRequestWriteListener;
import com.garbelix.sdk.utils.common.GPCServiceURLBuilder;

import java.util.Map;

public class APIGatewayMultiLinkImpl extends MultiLinkImpl {

    private static final String TAG = "APIGatewayMultiLinkImpl";

    /**
     * Public and mutable, and read each time a request method runs. A reassignment therefore
     * affects only requests started afterwards, while wrappers already built keep the handler they
     * captured.
     */
    public APIGatewayHTTPServiceCallback.Handler handler;

    /**
     * Follows the same read-at-call-time rule as handler: every new APIGatewayHTTPServiceCallback
     * captures the value that is current when the request method is entered.
     */
    public APIGatewayConfig apiGatewayConfig;

    public APIGatewayMultiLinkImpl(Context context, HTTPClient restAPIClient, GPCServiceURLBuilder serviceURLBuilder, APIGatewayHTTPServiceCallback.Handler handler,APIGatewayConfig apiGatewayConfig) {
        super(context, restAPIClient, serviceURLBuilder);
        // Registered once per instance, right after the superclass constructor returns; the
        // overloads below add no interceptors of their own.
        this.addHTTPInterceptor(new HeaderIGXVerInterceptor());

        this.handler = handler;
        this.apiGatewayConfig = apiGatewayConfig;
    }


    @Override
    public HTTPCall get(String endpoint, Map<String, String> queries, Map<String, String> headers, HTTPServiceCallback listener) {
        // A fresh wrapper is built for each call and never reused. A null listener goes into it as
        // is, so what happens then depends on APIGatewayHTTPServiceCallback.
        return super.get(endpoint, queries,headers,new APIGatewayHTTPServiceCallback(listener, handler, apiGatewayConfig));
    }

    @Override
    public void getSync(String endpoint, Map<String, String> queries, Map<String, String> headers, boolean enableDoOutput, HTTPServiceCallback listener) {
        // Synchronous form with no return value, so the wrapped callback is the only channel this
        // method gives for the outcome.
        super.getSync(endpoint, queries,headers,enableDoOutput,new APIGatewayHTTPServiceCallback(listener, handler, apiGatewayConfig));
    }

    @Override
    public HTTPCall post(String endpoint, Map<String, String> headers, Map<String, String> body, HTTPServiceCallback listener) {
        return super.post(endpoint, headers,body,new APIGatewayHTTPServiceCallback(listener, handler, apiGatewayConfig));
    }

    @Override
    public HTTPCall get(String endpoint, Map<String, String> queries, Map<String, String> headers, boolean enableDoOutput, HTTPServiceCallback listener) {
        return super.get(endpoint, queries,headers, enableDoOutput,new APIGatewayHTTPServiceCallback(listener, handler, apiGatewayConfig));
    }

    @Override
    public void getSync(String endpoint, Map<String, String> queries, Map<String, String> headers, HTTPRequestHeadersDelegate headersDelegate, HTTPRequestConfig httpRequestConfig, HTTPServiceCallback listener) {
        // The headers delegate and request config reach the superclass untouched; as in every
        // overload here, only the listener is replaced.
        super.getSync(endpoint,queries,headers,headersDelegate,httpRequestConfig,new APIGatewayHTTPServiceCallback(listener, handler, apiGatewayConfig));
    }

    @Override
    public HTTPCall post(String endpoint, Map<String, String> headers, Map<String, String> body, HTTPRequestHeadersDelegate headersDelegate, HTTPRequestConfig httpRequestConfig, HTTPServiceCallback listener) {
        return super.post(endpoint, headers, body, headersDelegate, httpRequestConfig,new APIGatewayHTTPServiceCallback(listener, handler, apiGatewayConfig));
    }

    @Override
    public HTTPCall get(String endpoint, Map<String, String> queries, Map<String, String> headers, HTTPRequestHeadersDelegate headersDelegate, HTTPRequestConfig httpRequestConfig, HTTPServiceCallback listener) {
        return super.get(endpoint,queries,headers,headersDelegate,httpRequestConfig,new APIGatewayHTTPServiceCallback(listener, handler, apiGatewayConfig));
    }

    @Override
    public HTTPCall post(String endpoint, Map<String, String> headers, HTTPRequestBody body, HTTPRequestHeadersDelegate headersDelegate, HTTPRequestConfig httpRequestConfig, HTTPServiceCallback listener) {
        return super.post(endpoint,headers,body,headersDelegate,httpRequestConfig,new APIGatewayHTTPServiceCallback(listener, handler, apiGatewayConfig));
    }

    @Override
    public HTTPCall post(String endpoint, Map<String, String> headers, Map<String, String> queries, HTTPRequestBody body, HTTPRequestHeadersDelegate headersDelegate, HTTPRequestConfig httpRequestConfig, HTTPServiceCallback listener) {
        return super.post(endpoint,headers,queries,body,headersDelegate,httpRequestConfig,new APIGatewayHTTPServiceCallback(listener, handler, apiGatewayConfig));
    }

    @Override
    public HTTPCall post(String endpoint, Map<String, String> headers, Map<String, String> queries, HTTPRequestBody body, HTTPRequestHeadersDelegate headersDelegate, HTTPRequestWriteListener requestWriteListener, HTTPRequestConfig httpRequestConfig, HTTPServiceCallback listener) {
        // The widest post form. The write listener is forwarded unwrapped, so only the final
        // result passes through the gateway callback, not the write notifications.
        return super.post(endpoint,headers,queries,body,headersDelegate,requestWriteListener,httpRequestConfig,new APIGatewayHTTPServiceCallback(listener, handler, apiGatewayConfig));
    }
}
