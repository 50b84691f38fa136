/*
 * Adapts an HTTPService to IServiceClient. The get and post calls reuse one HTTPRequestConfig set
 * up at construction, and each call wraps the caller's listener in a fresh HTTPServiceCallback.
 * That callback parses a successful body as JSON and routes it by error.code, while every other
 * outcome ends in onFail.
 */
package com.garbelix.sdk.service.request.client;

import com.garbelix.sdk.service.network.http.HTTPException;
import com.garbelix.sdk.service.network.http.request.HTTPRequest;
import com.garbelix.sdk.service.network.http.request.HTTPRequestConfig;
import com.garbelix.sdk.service.network.http.request.HTTPRequestHeadersDelegate;
import com.garbelix.sdk.service.network.http.response.HTTPResponse;
import com.garbelix.sdk.service.request.api.GenericSingleLinkImpl;
import com.garbelix.sdk.service.request.api.HTTPService;
import com.garbelix.sdk.service.request.api.HTTPServiceCallback;
import com.garbelix.sdk.service.request.prefixe.ServiceCallDefaultCommonHeadsBuilder;
import com.garbelix.util.LogUtils;

import java.util.HashMap;

import org.json.JSONObject;

public class SimpleServiceClient implements IServiceClient {
    public static final String TAG = "SimpleServiceClient";

    public HTTPService apiGateway;
    /**
     * One config instance is shared by every request this client sends, so changing it affects all
     * later calls.
     */
    public HTTPRequestConfig requestConfig = new HTTPRequestConfig();

    private static final int SO_TIMEOUT_DEFAULT = 15000;
    private static final int CONNECTION_TIMEOUT_DEFAULT = 15000;


    /**
     * readTimeout and connectTimeout are overridable, and they are read only once, here, during
     * construction.
     */
    public SimpleServiceClient(HTTPService apiGateway) {
        this.apiGateway = apiGateway;
        requestConfig.setConnectTimeOut(connectTimeout());
        requestConfig.setReadTimeOut(readTimeout());
    }

    @Deprecated
    public SimpleServiceClient(String baseUrl, String apiVersion, String gameId, String secretKey) {

        // Builds a GenericSingleLinkImpl whose headers come from a
        // ServiceCallDefaultCommonHeadsBuilder made from gameId, secretKey and apiVersion, with
        // baseUrl stripped from request paths.
        apiGateway = GenericSingleLinkImpl.create(baseUrl, new ServiceClientHeadersBuilder(baseUrl, new
                ServiceCallDefaultCommonHeadsBuilder(gameId, secretKey, apiVersion)));
        requestConfig.setConnectTimeOut(connectTimeout());
        requestConfig.setReadTimeOut(readTimeout());
    }


    @Override
    public void get(final String path, final HashMap<String, String> querys, final HTTPRequestHeadersDelegate getRequestHeadersDelegate, final ServiceClientResponseListener responseListener) {
        // The map goes in the slot right after path, with null after it; post swaps these two
        // slots.
        apiGateway.get(path, querys, null, getRequestHeadersDelegate, requestConfig, instantiatedResponseListener(responseListener));
    }

    @Override
    public void post(final String path,  final HashMap<String, String> querys, final HTTPRequestHeadersDelegate postRequestHeadersDelegate, final ServiceClientResponseListener responseListener) {
        apiGateway.post(path, null, querys, postRequestHeadersDelegate, requestConfig, instantiatedResponseListener(responseListener));
    }

    public int readTimeout() {
        return SO_TIMEOUT_DEFAULT;
    }

    public int connectTimeout() {
        return CONNECTION_TIMEOUT_DEFAULT;
    }

    private HTTPServiceCallback instantiatedResponseListener(final ServiceClientResponseListener responseListener) {
        return new HTTPServiceCallback() {
            @Override
            public void onResponse(HTTPRequest baseHttpRequest, HTTPResponse httpResponse) {
                // Only a success response is parsed; any other response sends its status code
                // straight to onFail.
                if (httpResponse.isSuccess()) {
                    try {
                        String body = httpResponse.getBody().getString();
                        JSONObject responseJson = new JSONObject(body);
                        // getJSONObject and getInt throw when "error" or "code" is missing or has
                        // the wrong type, which lands in the catch below.
                        JSONObject errorJson = responseJson.getJSONObject("error");
                        int errorCode = errorJson.getInt("code");

                        // A body of {"error":{"code":0}} triggers onSuccess, while a code of 7
                        // triggers onBusinessError(7, whole body).
                        if (errorCode == 0) {
                            responseListener.onSuccess(responseJson);
                        } else {
                            responseListener.onBusinessError(errorCode, responseJson);
                        }
                    } catch (Exception e) {
                        LogUtils.e(TAG, "", e);
                        // Every read or parse failure is reported as 5001. This also covers
                        // exceptions thrown by the listener's own onSuccess or onBusinessError,
                        // since those calls run inside the try.
                        responseListener.onFail(5001);
                    }

                } else {
                    responseListener.onFail(httpResponse.getCode());
                }
            }

            @Override
            public void onConnectionError(HTTPRequest baseHttpRequest, HTTPException e) {
                // A connection error carries no status, so -1 is reported and the exception itself
                // is dropped.
                responseListener.onFail(-1);

            }
        };
    }


}
