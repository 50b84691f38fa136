/*
 * Declares the legacy HTTP client surface: overloads for get, post, JSON post, file upload and
 * download, each handing its results to one of the nested listener types. Every request method
 * except getRequestWithCache returns an HTTPCall, and addHTTPInterceptor returns nothing.
 * Overloads are picked from the static argument types, so literals such as null or a boolean
 * decide which one is bound.
 */
package com.garbelix.sdk.service.request.general;

import com.garbelix.sdk.error.GPCException;
import com.garbelix.sdk.service.network.http.HTTPCall;
import com.garbelix.sdk.service.network.http.HTTPInterceptor;
import com.garbelix.sdk.service.network.http.HTTPRetryStrategy;
import com.garbelix.sdk.service.network.http.request.HTTPRequestHeadersDelegate;
import com.garbelix.sdk.service.network.http.response.HTTPResponse;
import com.garbelix.sdk.service.network.http.response.HTTPResponseLowerCaseHeaders;

import java.io.File;
import java.util.HashMap;

/**
 * Define HTTP request interface
 */
public interface ILegacyServiceClient {
    /**
     * Interface fields are implicitly public static final, so these act as shared default delays
     * for implementers and callers.
     */
    int CONNECTION_TIMEOUT_DELAY = 15000;
    int SO_TIMEOUT_DELAY = 15000;

    /**
     * Reports through DownloadRequestListener, which gets an error, a file URL and a File in a
     * single callback.
     */
    HTTPCall downloadFileRequest(final String url,
                                 final HashMap<String, String> postParameters,
                                 final String charsetName,
                                 final String fileName,
                                 final HTTPRequestHeadersDelegate delegate,
                                 final DownloadRequestListener responseListener);

    /**
     * Fullest GET form, with separate connect and so delays plus an explicit HTTPRetryStrategy; a
     * null in the fifth slot binds here, because a boolean cannot be null.
     */
    HTTPCall getRequest(final String url,
                        final HashMap<String, String> postParameters,
                        final int connectTimeoutDelay,
                        final int soTimeoutDelay,
                        final HTTPRetryStrategy retryStrategy,
                        final HTTPRequestHeadersDelegate delegate,
                        final GeneralRequestListener responseListener);

    HTTPCall getRequest(final String url,
                        final HashMap<String, String> postParameters,
                        final int connectTimeoutDelay,
                        final int soTimeoutDelay,
                        final HTTPRequestHeadersDelegate delegate,
                        final GeneralRequestListener responseListener);

    /**
     * A boolean literal in the fifth slot binds here rather than to the HTTPRetryStrategy
     * overload.
     */
    HTTPCall getRequest(final String url,
                        final HashMap<String, String> postParameters,
                        final int connectTimeoutDelay,
                        final int soTimeoutDelay,
                        final boolean mayRetry,
                        final HTTPRequestHeadersDelegate delegate,
                        final GeneralRequestListener responseListener);

    /**
     * Takes one timeoutDelay and reports through HeadersRequestListener, which receives an
     * HTTPResponseLowerCaseHeaders object along with the result string.
     */
    HTTPCall getRequest(final String url,
                        final HashMap<String, String> postParameters,
                        final int timeoutDelay,
                        final HTTPRequestHeadersDelegate delegate,
                        final HeadersRequestListener responseListener);

    /**
     * Differs from the next overload only in listener type, so a bare null listener makes the call
     * ambiguous and fails to compile; casting the null picks one.
     */
    HTTPCall getRequest(final String url,
                        final HashMap<String, String> postParameters,
                        final HTTPRequestHeadersDelegate delegate,
                        final GeneralRequestListener responseListener);

    HTTPCall getRequest(final String url,
                        final HashMap<String, String> postParameters,
                        final HTTPRequestHeadersDelegate delegate,
                        final HeadersRequestListener responseListener);

    /**
     * Takes a password string in the third slot and reports through GetRequestWithETagListener.
     */
    HTTPCall getRequest(final String url,
                        final HashMap<String, String> parameters,
                        final String password,
                        final HTTPRequestHeadersDelegate delegate,
                        final GetRequestWithETagListener responseListener);

    /**
     * Uses the same listener as above, but takes an eTag instead of a password and has no header
     * delegate.
     */
    HTTPCall getRequest(final String url,
                        final HashMap<String, String> postParameters,
                        final String eTag,
                        final GetRequestWithETagListener responseListener);

    /**
     * Returns void, so the caller gets no HTTPCall handle; results arrive with an extra
     * cacheResult string.
     */
    void getRequestWithCache(final String url,
                             final HashMap<String, String> postParameters,
                             final int connectTimeoutDelay,
                             final int soTimeoutDelay,
                             final HTTPRetryStrategy retryStrategy,
                             final HTTPRequestHeadersDelegate delegate,
                             final GeneralCacheRequestListener responseListener);

    /**
     * Has the same parameter shape as the HeadersRequestListener getRequest overload, so only the
     * method name selects this variant.
     */
    HTTPCall getRequestWithourRetry(final String url,
                                    final HashMap<String, String> postParameters,
                                    final int timeoutDelay,
                                    final HTTPRequestHeadersDelegate delegate,
                                    final HeadersRequestListener responseListener);

    /**
     * Takes a file path, a new file name and a form parameter name plus two string maps;
     * FilePostListener adds start and progress callbacks.
     */
    HTTPCall postFile(final String url,
                      final String filePathToPost,
                      final String newFileName,
                      final String formParamName,
                      final HashMap<String, String> params,
                      final HashMap<String, String> bodyMap,
                      final HTTPRequestHeadersDelegate delegate,
                      final FilePostListener responseListener);

    /**
     * This deprecated form takes contentType, fileName and absFilePath, and it reports only
     * through GeneralRequestListener.
     */
    @Deprecated
    HTTPCall postFileRequest(final String url,
                             final String contentType,
                             final String fileName,
                             final String absFilePath,
                             final HashMap<String, String> postParamters,
                             final HTTPRequestHeadersDelegate delegate,
                             final GeneralRequestListener responseListener);

    /**
     * Posts a raw string body; the overload below leaves out timeoutDelay, and neither one takes a
     * header delegate.
     */
    HTTPCall postJSONRequest(final String url,
                             final String postBody,
                             final int timeoutDelay,
                             final GeneralRequestListener responseListener);

    HTTPCall postJSONRequest(final String url,
                             final String postBody,
                             final GeneralRequestListener responseListener);

    /**
     * A null third argument binds to the HashMap<String, File> overload instead, because an int
     * cannot be null.
     */
    HTTPCall postRequest(final String url,
                         final HashMap<String, String> postParameters,
                         final int connectTimeoutDelay,
                         final int soTimeoutDelay,
                         final HTTPRequestHeadersDelegate delegate,
                         final GeneralRequestListener responseListener);

    /**
     * The only postRequest form that reports through PostRequestListener, which receives the raw
     * HTTPResponse.
     */
    HTTPCall postRequest(final String url,
                         final HashMap<String, String> postParameters,
                         final int timeoutDelay,
                         final HTTPRequestHeadersDelegate delegate,
                         final PostRequestListener responseListener);

    HTTPCall postRequest(final String url,
                         final HashMap<String, String> postParameters,
                         final HTTPRequestHeadersDelegate delegate,
                         final GeneralRequestListener responseListener);

    HTTPCall postRequest(final String url,
                         final HashMap<String, String> postParameters,
                         final HashMap<String, String> postBodyParameters,
                         final int connectTimeoutDelay,
                         final int soTimeoutDelay,
                         final HTTPRequestHeadersDelegate delegate,
                         final GeneralRequestListener responseListener);

    /**
     * Its string map is named headers and comes with a map of Files and only a connect delay.
     */
    HTTPCall postRequest(final String url,
                         final HashMap<String, String> headers,
                         final HashMap<String, File> files,
                         final int connectTimeoutDelay,
                         final HTTPRequestHeadersDelegate delegate,
                         final GeneralRequestListener responseListener);

    /**
     * Registers an HTTPInterceptor; this interface declares no way to remove one.
     */
    void addHTTPInterceptor(final HTTPInterceptor interceptor);

    /**
     * A single callback carries the error together with fileUrl and scFile, rather than using
     * separate success and failure methods.
     */
    interface DownloadRequestListener {
        void onDownloadRequestFinished(GPCException error, String fileUrl,
                                       File scFile);
    }

    /**
     * Unlike the other listeners, this one splits outcomes into three callbacks: success,
     * connection error, and remote failure with the response.
     */
    interface RequsetListener {
        void onSuccess(final HTTPResponse response);

        void onConnectionError(GPCException error);

        void onRemoteServiceFailure(GPCException error, final HTTPResponse response);
    }

    /**
     * Inherits all three RequsetListener outcomes and adds start and progress notifications.
     */
    interface FilePostListener extends RequsetListener {
        void onStart();

        void onProgress(long progress, long total);
    }

    /**
     * Works like GeneralRequestListener but adds an extra cacheResult string.
     */
    interface GeneralCacheRequestListener {
        void onGeneralRequestFinished(GPCException error,
                                      Integer statusCode, String responseContent, String cacheResult);
    }

    /**
     * notModify is a primitive boolean, so unlike the boxed statusCode elsewhere it cannot be
     * null.
     */
    interface GetRequestWithETagListener {
        void onFinished(GPCException error, boolean notModify, String eTag, String result);
    }

    /**
     * Hands back the whole HTTPResponse beside any GPCException.
     */
    interface PostRequestListener {
        void onFinished(GPCException error, final HTTPResponse response);
    }

    interface HeadersRequestListener {
        void onHeadersRequestFinished(GPCException error,
                                      HTTPResponseLowerCaseHeaders headers, String result);
    }

    /**
     * statusCode is a boxed Integer, so auto-unboxing a null value throws NullPointerException.
     */
    interface GeneralRequestListener {
        void onGeneralRequestFinished(GPCException error,
                                      Integer statusCode, String responseContent);
    }

}
