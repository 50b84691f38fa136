/*
 * Sends GET and POST requests to one fixed base URL, with no fallback and no prefix selection.
 * Each method joins baseUrl and path by plain string concatenation, builds an HTTPRequest and
 * either enqueues it with the caller's listener or, in the getSync overloads, executes it on the
 * calling thread and calls the listener directly. When baseUrl could not be set, path alone is
 * used as the URL.
 */
package com.garbelix.sdk.service.request.api;

import com.garbelix.sdk.service.network.http.HTTPCall;
import com.garbelix.sdk.service.network.http.HTTPClient;
import com.garbelix.sdk.service.network.http.HTTPResult;
import com.garbelix.sdk.service.network.http.request.HTTPRequest;
import com.garbelix.sdk.service.network.http.request.HTTPRequestBody;
import com.garbelix.sdk.service.network.http.request.HTTPRequestConfig;
import com.garbelix.sdk.service.network.http.request.HTTPRequestHeadersDelegate;
import com.garbelix.sdk.service.network.http.request.HTTPRequestStringBody;
import com.garbelix.sdk.service.network.http.request.HTTPRequestWriteListener;
import com.garbelix.util.LogUtils;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.Map;

public class SingleLinkImpl extends BaseHTTPService {

    private static final String TAG = "SingleLinkHTTPServiceImpl";

    /**
     * Null when the constructor got a null, empty or malformed string; every method then treats
     * path as the whole URL.
     */
    public URL baseUrl;

    /**
     * A malformed baseUrl is only logged, so construction always completes.
     */
    public SingleLinkImpl(String baseUrl, HTTPClient restAPIClient) {
        super(restAPIClient);
        if (null != baseUrl && !"".equals(baseUrl)) {
            try {
                this.baseUrl = new URL(baseUrl);
            } catch (MalformedURLException e) {
                LogUtils.e(TAG, "", e);
            }
        }
    }

    /**
     * Asynchronous GET with params passed only as query parameters.
     */
    @Override
    public HTTPCall get(String path, Map<String, String> params, Map<String, String> customHeaders, HTTPServiceCallback listener) {
        return get(path, params, customHeaders, false, listener);
    }

    /**
     * No slash is inserted between base and path: base "b/" with path "x" gives "b/x", but base
     * "b" with "x" gives "bx", so one of them must carry it. With isDoOutPut the params go only
     * into a string body; otherwise they are passed to url with the path.
     */
    @Override
    public void getSync(String path, Map<String, String> params, Map<String, String> customHeaders, boolean isDoOutPut, HTTPServiceCallback listener) {
        if(restAPIClient == null){
            return;
        }
        HTTPRequest.Builder builder = new HTTPRequest.Builder();
        if(isDoOutPut) {
            builder.url(null != this.baseUrl ? this.baseUrl.toString() + path : path);
            builder.body(new HTTPRequestStringBody(params));
        }else{
            builder.url(null != this.baseUrl ? this.baseUrl.toString() + path : path, params);
        }

        builder.method("GET");
        builder.setEnableDoOutput(isDoOutPut);
        builder.headers(customHeaders);
        HTTPRequest request = builder.build();
        // Blocks the calling thread; listener is called below without a null check, so it must not
        // be null.
        HTTPResult result = restAPIClient.request(request).execute();

        // An error reports the request built here, while a response reports the request carried by
        // the result.
        if(result.getException() != null){
            listener.onConnectionError(request, result.getException());
        }else{
            listener.onResponse(result.getOriginalRequest(), result.getResponse());
        }
    }

    /**
     * params become the string body and are not put in the URL; no requestConfig or headers
     * delegate is set on the builder.
     */
    @Override
    public HTTPCall post(String path, Map<String, String> customHeaders, Map<String, String> params, HTTPServiceCallback listener) {
        if(restAPIClient == null){
            return null;
        }
        HTTPRequest request = new HTTPRequest.Builder()
                .url(null != this.baseUrl ? this.baseUrl.toString() + path : path)
                .method("POST")
                .headers(customHeaders)
                .body(new HTTPRequestStringBody(params))
                .build();
        HTTPCall call = restAPIClient.request(request);
        call.enqueue(listener);
        return call;
    }

    /**
     * Asynchronous form of the isDoOutPut getSync, with the same split between body and query for
     * params.
     */
    @Override
    public HTTPCall get(String path, Map<String, String> params, Map<String, String> customHeaders,
                        boolean isDoOutPut, HTTPServiceCallback listener) {
        if(restAPIClient == null){
            return null;
        }
        HTTPRequest.Builder builder = new HTTPRequest.Builder();

        if(isDoOutPut) {
            builder.url(null != this.baseUrl ? this.baseUrl.toString() + path : path);
            builder.body(new HTTPRequestStringBody(params));
        }else{
            builder.url(null != this.baseUrl ? this.baseUrl.toString() + path : path, params);
        }

        builder.method("GET");
        builder.setEnableDoOutput(isDoOutPut);
        builder.headers(customHeaders);
        HTTPRequest request = builder.build();

        HTTPCall call = restAPIClient.request(request);
        call.enqueue(listener);
        return call;
    }

    /**
     * requestConfig goes to the builder unchanged, null included, unlike the multi-link service,
     * which fills it in and sets its retry flag.
     */
    @Override
    public HTTPCall post(String path, Map<String, String> customHeaders,
                         Map<String, String> params, HTTPRequestHeadersDelegate headersDelegate,
                         HTTPRequestConfig requestConfig, HTTPServiceCallback listener){
        if(restAPIClient == null){
            return null;
        }
        HTTPRequest request = new HTTPRequest.Builder()
                .url(null != this.baseUrl ? this.baseUrl.toString() + path : path)
                .method("POST")
                .headers(customHeaders)
                .body(new HTTPRequestStringBody(params))
                .headersDelegate(headersDelegate)
                .requestConfig(requestConfig)
                .build();
        HTTPCall call = restAPIClient.request(request);
        call.enqueue(listener);
        return call;
    }

    /**
     * params are passed to url with the path, and the config and headers delegate go through as
     * given.
     */
    @Override
    public HTTPCall get(String path, Map<String, String> params, Map<String, String> customHeaders,
                        HTTPRequestHeadersDelegate headersDelegate, HTTPRequestConfig requestConfig,
                        HTTPServiceCallback listener) {
        if(restAPIClient == null){
            return null;
        }
        HTTPRequest request = new HTTPRequest.Builder()
                .url(null != this.baseUrl ? this.baseUrl.toString() + path : path, params)
                .method("GET")
                .headers(customHeaders)
                .headersDelegate(headersDelegate)
                .requestConfig(requestConfig)
                .build();
        HTTPCall call = restAPIClient.request(request);
        call.enqueue(listener);
        return call;
    }

    /**
     * Synchronous form of the GET above; the same non-null listener rule as the other getSync
     * holds.
     */
    @Override
    public void getSync(String path, Map<String, String> params, Map<String, String> customHeaders,
                        HTTPRequestHeadersDelegate headersDelegate, HTTPRequestConfig requestConfig,
                        HTTPServiceCallback listener) {
        if(restAPIClient == null){
            return;
        }
        HTTPRequest request = new HTTPRequest.Builder()
                .url(null != this.baseUrl ? this.baseUrl.toString() + path : path, params)
                .method("GET")
                .headers(customHeaders)
                .headersDelegate(headersDelegate)
                .requestConfig(requestConfig)
                .build();
        HTTPResult result = restAPIClient.request(request).execute();
        if(result.getException() != null){
            listener.onConnectionError(request, result.getException());
        }else{
            listener.onResponse(result.getOriginalRequest(), result.getResponse());
        }
    }

    /**
     * Body-only POST; params is null, so nothing extra is passed to url.
     */
    @Override
    public HTTPCall post(String path, Map<String, String> customHeaders, HTTPRequestBody body,
                         HTTPRequestHeadersDelegate headersDelegate, HTTPRequestConfig requestConfig,
                         HTTPServiceCallback listener) {
        return post(path, customHeaders, null, body, headersDelegate, requestConfig, listener);
    }

    /**
     * Sets no write listener before delegating.
     */
    @Override
    public HTTPCall post(String path, Map<String, String> customHeaders, Map<String, String> params,
                         HTTPRequestBody body, HTTPRequestHeadersDelegate headersDelegate,
                         HTTPRequestConfig requestConfig, HTTPServiceCallback listener) {
        return post(path, customHeaders, params, body, headersDelegate, null, requestConfig, listener);
    }

    /**
     * Here params are passed to url with the path while body carries the payload, unlike the four-
     * and six-argument overloads, which turn params into the body.
     */
    @Override
    public HTTPCall post(String path, Map<String, String> customHeaders, Map<String, String> params,
                         HTTPRequestBody body, HTTPRequestHeadersDelegate headersDelegate,
                         HTTPRequestWriteListener writeListener, HTTPRequestConfig requestConfig,
                         HTTPServiceCallback listener) {
        if(restAPIClient == null){
            return null;
        }
        HTTPRequest request = new HTTPRequest.Builder()
                .url(null != this.baseUrl ? this.baseUrl.toString() + path : path, params)
                .method("POST")
                .headers(customHeaders)
                .body(body)
                .headersDelegate(headersDelegate)
                .writeListener(writeListener)
                .requestConfig(requestConfig)
                .build();
        HTTPCall call = restAPIClient.request(request);
        call.enqueue(listener);
        return call;
    }
}
