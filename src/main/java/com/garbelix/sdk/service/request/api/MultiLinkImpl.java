/*
 * Sends GET and POST requests against an ordered list of URL prefixes from GPCServiceURLBuilder,
 * moving on to the next prefix when one fails. Every public entry point fills an
 * HTTPRequest.Builder, lets generatorHTTPRequestConfig turn client retries off whenever more than
 * one prefix is listed, and hands off to request (enqueued) or requestSync (first attempt executed
 * on the calling thread). Both wrap the caller's listener in a LinkSelectionStrategyCallbackR that
 * shares the prefix list, drops its head on each failure and re-sends through repeat, so one
 * callback object follows the whole chain of attempts. A 200 or 304 answer stores the current head
 * prefix through setPickPrefix before the caller's listener is called.
 */
package com.garbelix.sdk.service.request.api;

import android.content.Context;

import com.garbelix.sdk.service.helper.prefixengine.LinkInfo;
import com.garbelix.sdk.service.network.http.HTTPCall;
import com.garbelix.sdk.service.network.http.HTTPClient;
import com.garbelix.sdk.service.network.http.HTTPException;
import com.garbelix.sdk.service.network.http.HTTPExceptionCode;
import com.garbelix.sdk.service.network.http.HTTPResult;
import com.garbelix.sdk.service.network.http.request.HTTPRequest;
import com.garbelix.sdk.service.network.http.request.HTTPRequestBody;
import com.garbelix.sdk.service.network.http.request.HTTPRequestConfig;
import com.garbelix.sdk.service.network.http.request.HTTPRequestHeadersDelegate;
import com.garbelix.sdk.service.network.http.request.HTTPRequestStringBody;
import com.garbelix.sdk.service.network.http.request.HTTPRequestWriteListener;
import com.garbelix.sdk.service.network.http.response.HTTPResponse;
import com.garbelix.sdk.utils.common.GPCServiceURLBuilder;
import com.garbelix.util.LogUtils;

import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.List;
import java.util.Map;

public class MultiLinkImpl extends BaseHTTPService {

    private static final String TAG = "MultiLinkImpl";

    /**
     * Supplies the prefix list read at the start of every request and receives the prefix that
     * answered successfully.
     */
    public GPCServiceURLBuilder serviceURLBuilder;
    /**
     * Handed to each callback so setPickPrefix can be called with it.
     */
    public Context context;

    public MultiLinkImpl(Context context, HTTPClient restAPIClient, GPCServiceURLBuilder serviceURLBuilder) {
        super(restAPIClient);
        this.restAPIClient = restAPIClient;
        this.serviceURLBuilder = serviceURLBuilder;
        this.context = context;
    }

    /**
     * Base config used when a caller passes none; the retry flag set here is overwritten straight
     * away by generatorHTTPRequestConfig.
     */
    public HTTPRequestConfig commonHTTPRequestConfig(){
        HTTPRequestConfig.Builder builder = new HTTPRequestConfig.Builder();
        builder.shouldRetry(false);
        return builder.build();
    }

    /**
     * Sets the retry flag on the given config object itself, so a config passed in by a caller is
     * changed in place. With prefixes [A, B] retry is off and a failure moves on to B through the
     * callback; with only [A] there is nothing to fall back to and the client's own retry is
     * switched on.
     */
    public HTTPRequestConfig generatorHTTPRequestConfig(HTTPRequestConfig requestConfig){
        if(requestConfig == null){
            requestConfig = commonHTTPRequestConfig();
        }
        if(1 < serviceURLBuilder.getPrefixes().size()){
            LogUtils.d(TAG, "link more than 1, close retry");
            requestConfig.setShouldRetry(false);
        }else{
            LogUtils.d(TAG, "link selected, retry");
            requestConfig.setShouldRetry(true);
        }
        return requestConfig;
    }

    /**
     * Asynchronous GET with no body, so params are never sent as a string body here.
     */
    @Override
    public HTTPCall get(String path, Map<String, String> params, Map<String, String> customHeaders, final HTTPServiceCallback listener) {
        return get(path, params, customHeaders, false, listener);
    }

    /**
     * Returns nothing; the outcome reaches the caller only through listener, and if restAPIClient
     * is null the listener is never called. With isDoOutPut the params go into a string body and
     * are still passed to builder.url by requestSync.
     */
    @Override
    public void getSync(String path, Map<String, String> params, Map<String, String> customHeaders, boolean isDoOutPut, HTTPServiceCallback listener) {
        if(restAPIClient == null){
            return;
        }

        HTTPRequest.Builder builder = new HTTPRequest.Builder();
        if(isDoOutPut) {
            builder.body(new HTTPRequestStringBody(params));
        }
        HTTPRequestConfig requestConfig = generatorHTTPRequestConfig(null);

        builder.method("GET");
        builder.setEnableDoOutput(isDoOutPut);
        builder.headers(customHeaders);
        builder.requestConfig(requestConfig);
        requestSync(builder, path, params, listener);
    }

    @Override
    public HTTPCall post(String path, Map<String, String> customHeaders, Map<String, String> params, HTTPServiceCallback listener) {

        return post(path, customHeaders, params, null, null, listener);
    }

    /**
     * Re-sends the same HTTPRequest object to the prefix now at the head of the list, which the
     * callback has just shortened. Only the URL is replaced, and recordCurrentUrl runs after
     * setUrl so the request notes the new address. The call is always enqueued, even when the
     * chain began in requestSync. On a malformed URL it logs, returns null and the listener gets
     * no callback.
     */
    public HTTPCall repeat(HTTPRequest request, List<LinkInfo> prefixes, String path,
                           Map<String, String> params, HTTPServiceCallback listener){

        try {
            String prefix = prefixes.get(0).getPrefix();
            String url = prefix.endsWith("/") || path.startsWith("/") ?
                    HTTPRequest.Builder.urlAppendQuery(prefix + path, params) :
                    HTTPRequest.Builder.urlAppendQuery(prefix + "/" + path, params);

            request.setUrl(new URL(url));
            request.recordCurrentUrl();

            HTTPCall call = restAPIClient.request(request);
            call.enqueue(listener);

            return call;
        } catch (MalformedURLException e) {
            LogUtils.e(TAG, "", e);
            return null;
        }
    }

    /**
     * Needs at least one prefix, since the head is read with get(0). A slash is added only when
     * the prefix does not end with one and the path does not start with one: prefix "base" and
     * path "v1" give "base/v1", while "base/" with "v1" or "base" with "/v1" are joined as they
     * are.
     */
    public HTTPCall request(HTTPRequest.Builder builder, final String path,
                             final Map<String, String> params, final HTTPServiceCallback listener){
        List<LinkInfo> prefixes = serviceURLBuilder.getPrefixes();

        String prefix = prefixes.get(0).getPrefix();
        if(prefix.endsWith("/") || path.startsWith("/")) {
            builder.url(prefix + path, params);
        }else {
            builder.url(prefix + "/" + path, params);
        }

        // The anonymous subclass keeps path and params so repeat can rebuild the URL for each
        // later prefix; passing this as the listener keeps the same callback, and its shrinking
        // prefix list, for every attempt.
        LinkSelectionStrategyCallbackR callbackR = new LinkSelectionStrategyCallbackR(prefixes, listener, serviceURLBuilder, context){
            @Override
            public void repeat(List<LinkInfo> prefixes, HTTPRequest request){
                MultiLinkImpl.this.repeat(request, prefixes, path, params, this);
            }
        };

        HTTPCall call = restAPIClient.request(builder.build());
        call.enqueue(callbackR);

        return call;
    }

    /**
     * Same URL building and callback as request, but the first call is executed here and its
     * outcome is routed into the callback by hand.
     */
    public HTTPCall requestSync(HTTPRequest.Builder builder, final String path,
                            final Map<String, String> params, final HTTPServiceCallback listener){

        List<LinkInfo> prefixes = serviceURLBuilder.getPrefixes();

        String prefix = prefixes.get(0).getPrefix();
        if(prefix.endsWith("/") || path.startsWith("/")) {
            builder.url(prefix + path, params);
        }else {
            builder.url(prefix + "/" + path, params);
        }

        final LinkSelectionStrategyCallbackR callbackR = new LinkSelectionStrategyCallbackR(prefixes, listener, serviceURLBuilder, context){
            @Override
            public void repeat(List<LinkInfo> prefixes, HTTPRequest request){
                MultiLinkImpl.this.repeat(request, prefixes, path, params, this);
            }
        };

        HTTPCall call = restAPIClient.request(builder.build());
        HTTPResult result = call.execute();
        // A result with no exception counts as a response whatever its status code, so a 500 still
        // reaches onResponse, where the move to the next prefix is decided.
        if(result.getException() == null){
            callbackR.onResponse(result.getOriginalRequest(), result.getResponse());
        }else{
            callbackR.onConnectionError(result.getOriginalRequest(), result.getException());
        }
        return call;
    }

    /**
     * The config always comes from generatorHTTPRequestConfig; this overload gives the caller no
     * way to pass one.
     */
    @Override
    public HTTPCall get(final String path, final Map<String, String> params, Map<String, String> customHeaders,
                        boolean isDoOutPut, final HTTPServiceCallback listener) {
        if(restAPIClient == null){
            return null;
        }

        HTTPRequest.Builder builder = new HTTPRequest.Builder();
        if(isDoOutPut) {
            builder.body(new HTTPRequestStringBody(params));
        }
        HTTPRequestConfig requestConfig = generatorHTTPRequestConfig(null);
        builder.method("GET");
        builder.setEnableDoOutput(isDoOutPut);
        builder.headers(customHeaders);
        builder.requestConfig(requestConfig);
        return request(builder, path, params, listener);
    }

    @Override
    public HTTPCall post(String path, Map<String, String> customHeaders, Map<String, String> params,
                         HTTPRequestHeadersDelegate headersDelegate, HTTPRequestConfig requestConfig,
                         HTTPServiceCallback listener){
        // The caller's requestConfig is passed on. generatorHTTPRequestConfig builds a fresh
        // config only when it is null.
        return post(path, customHeaders, new HTTPRequestStringBody(params), headersDelegate, requestConfig, listener);
    }

    @Override
    public HTTPCall post(String path, Map<String, String> customHeaders, HTTPRequestBody body,
                         HTTPRequestHeadersDelegate headersDelegate, HTTPRequestConfig requestConfig,
                         HTTPServiceCallback listener){
        return post(path, customHeaders, null, body, headersDelegate, requestConfig, listener);
    }

    @Override
    public HTTPCall post(String path, Map<String, String> customHeaders, Map<String, String> params, HTTPRequestBody body,
                         HTTPRequestHeadersDelegate headersDelegate, HTTPRequestConfig requestConfig,
                         HTTPServiceCallback listener){
        return post(path, customHeaders, params, body, headersDelegate, null, requestConfig, listener);
    }

    /**
     * Every other POST overload ends here; a caller's requestConfig, if given, has its retry flag
     * set by generatorHTTPRequestConfig before the builder takes it.
     */
    @Override
    public HTTPCall post(String path, final Map<String, String> customHeaders, final Map<String, String> params, final HTTPRequestBody body,
                         final HTTPRequestHeadersDelegate headersDelegate, final HTTPRequestWriteListener writeListener, HTTPRequestConfig requestConfig,
                         final HTTPServiceCallback listener){
        if(restAPIClient == null){
            return null;
        }
        requestConfig = generatorHTTPRequestConfig(requestConfig);

        HTTPRequest.Builder builder = new HTTPRequest.Builder();
        builder.method("POST")
                .headers(customHeaders)
                .body(body)
                .headersDelegate(headersDelegate)
                .writeListener(writeListener)
                .requestConfig(requestConfig);

        return request(builder, path, params, listener);
    }

    /**
     * Synchronous GET taking a headers delegate and config; unlike the isDoOutPut overload it
     * never adds a body.
     */
    @Override
    public void getSync(String path, Map<String, String> params, Map<String, String> customHeaders, HTTPRequestHeadersDelegate headersDelegate, HTTPRequestConfig requestConfig, HTTPServiceCallback listener) {
        if(restAPIClient == null){
            return;
        }

        requestConfig = generatorHTTPRequestConfig(requestConfig);

        HTTPRequest.Builder builder = new HTTPRequest.Builder();
        builder.method("GET").headers(customHeaders)
                .headersDelegate(headersDelegate)
                .requestConfig(requestConfig);
        requestSync(builder, path, params, listener);
    }

    /**
     * Asynchronous counterpart of the getSync above, returning the enqueued call, or null without
     * a client.
     */
    @Override
    public HTTPCall get(String path, Map<String, String> params, Map<String, String> customHeaders, HTTPRequestHeadersDelegate headersDelegate, HTTPRequestConfig requestConfig, HTTPServiceCallback listener) {
        if(restAPIClient == null){
            return null;
        }

        requestConfig = generatorHTTPRequestConfig(requestConfig);

        HTTPRequest.Builder builder = new HTTPRequest.Builder();
        builder.method("GET").headers(customHeaders)
                .headersDelegate(headersDelegate)
                .requestConfig(requestConfig);
        return request(builder, path, params, listener);
    }

    /**
     * Falls back to the next prefix when a request fails, and remembers the
     * prefix that answered successfully.
     */
    public abstract static class LinkSelectionStrategyCallbackR implements HTTPServiceCallback {
        /**
         * May be null, in which case results are used only for prefix selection.
         */
        private HTTPServiceCallback listener;
        private GPCServiceURLBuilder serviceURLBuilder;
        private Context context;
        /**
         * The same list object that request or requestSync read from serviceURLBuilder; each
         * failed attempt removes its first element, so the head is the prefix of the current
         * attempt.
         */
        private List<LinkInfo> prefixes;

        public LinkSelectionStrategyCallbackR(List<LinkInfo> prefixes, HTTPServiceCallback listener, GPCServiceURLBuilder serviceURLBuilder, Context context) {
            this.listener = listener;
            this.serviceURLBuilder = serviceURLBuilder;
            this.context = context;
            this.prefixes = prefixes;
        }

        /**
         * A failure moves on to the next prefix unless the exception reports the network as
         * unavailable or carries REQUEST_THROW_RUNTIME_EXCEPTION_FAIL.
         */
        private boolean isNeedRetry(HTTPException e){
            if(!e.isNetworkAvailable()){
                LogUtils.d(TAG, "isNeedRetry isNetworkAvailable false");
                return false;
            }

            if(HTTPExceptionCode.REQUEST_THROW_RUNTIME_EXCEPTION_FAIL == e.getError()){
                LogUtils.d(TAG, "isNeedRetry isNetworkAvailable false");
                return false;
            }
            LogUtils.d(TAG, "httpException, retry.");
            return true;
        }

        @Override
        public void onConnectionError(HTTPRequest request, HTTPException e) {
            // With one prefix left there is nowhere to move on to, so the error goes straight to
            // the listener.
            if(prefixes.size() > 1){
                if(isNeedRetry(e)){
                    // The head must be removed before repeat, which builds the next URL from
                    // get(0).
                    prefixes.remove(0);
                    repeat(prefixes, request);
                }else if(listener != null){
                    listener.onConnectionError(request, e);
                }
            }else{
                if(listener != null){
                    listener.onConnectionError(request, e);
                }
            }
        }

        /**
         * Example with prefixes [A, B, C]: A answers 500, so A is dropped and B is tried; B
         * answers 200, so B is stored with setPickPrefix and the listener sees B's response. Had B
         * also failed, C would be the last prefix and its response, good or bad, would go to the
         * listener.
         */
        @Override
        public void onResponse(HTTPRequest request, HTTPResponse httpResponse) {
            LogUtils.d(TAG, "response url:"+request.getUrl());
            // Once only one prefix remains, a bad status is passed on rather than tried elsewhere.
            if(prefixes.size() > 1 && isNeedRetry(httpResponse)){
                prefixes.remove(0);
                repeat(prefixes, request);
                return;
            }
            // Only a 200 or 304 marks the current head as the chosen prefix, so a failing last
            // prefix is never stored.
            if(canSelectThisPrefixe(httpResponse)) {
                LogUtils.d(TAG, "response prefix:"+String.valueOf(prefixes.get(0)));
                serviceURLBuilder.setPickPrefix(context, prefixes.get(0));
            }
            if(listener != null){
                listener.onResponse(request, httpResponse);
            }
        }

        /**
         * Every status other than 200 and 304 counts as a failure, including other 2xx and 3xx
         * codes such as 204 or 302.
         */
        private boolean isNeedRetry(HTTPResponse httpResponse){
            if (HttpURLConnection.HTTP_OK != httpResponse.getCode()){
                if(httpResponse.getCode() != HttpURLConnection.HTTP_NOT_MODIFIED){
                    LogUtils.d(TAG, "HTTP Response code is not Available.");
                    return true;
                }
            }
            LogUtils.d(TAG, "HTTP Response success.");
            return false;
        }

        private boolean canSelectThisPrefixe(HTTPResponse httpResponse){
            return null != httpResponse
                    && (HttpURLConnection.HTTP_OK == httpResponse.getCode()
                    || httpResponse.getCode() == HttpURLConnection.HTTP_NOT_MODIFIED);
        }

        /**
         * Implemented in request and requestSync, which forward to MultiLinkImpl.repeat with their
         * own path and params.
         */
        public abstract void repeat(List<LinkInfo> prefixes, HTTPRequest request);
    }
}
