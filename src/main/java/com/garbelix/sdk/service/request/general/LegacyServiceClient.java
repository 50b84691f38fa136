/*
 * Wraps an HTTPService gateway with listener-style GET and POST helpers. Each public method builds
 * a header map and an HTTPRequestConfig (timeouts, retry, output flags), hands url, params and
 * body to the gateway, and passes a callback that turns the gateway's onResponse or
 * onConnectionError into one listener call. Many overloads only fill in defaults, such as 15000 ms
 * timeouts or retry on, and then delegate to a fuller overload. The callbacks first collect the
 * outcome into a HashMap keyed by STATUS_CODE, RAW_RESPONSE and IGX_ERROR, then read it back to
 * call the listener. Two private builders assemble the multipart bodies, FileDownloadCallback
 * writes downloads to disk, and getRequestWithCache also reads earlier responses through the
 * cacher.
 */
package com.garbelix.sdk.service.request.general;

import android.text.TextUtils;

import com.garbelix.sdk.error.GPCException;
import com.garbelix.sdk.service.helper.HttpReponseCacher;
import com.garbelix.sdk.service.network.NetworkExcutor;
import com.garbelix.sdk.service.network.http.HTTPCall;
import com.garbelix.sdk.service.network.http.HTTPException;
import com.garbelix.sdk.service.network.http.HTTPInterceptor;
import com.garbelix.sdk.service.network.http.HTTPRetryStrategy;
import com.garbelix.sdk.service.network.http.request.HTTPRequest;
import com.garbelix.sdk.service.network.http.request.HTTPRequestBody;
import com.garbelix.sdk.service.network.http.request.HTTPRequestBytesBody;
import com.garbelix.sdk.service.network.http.request.HTTPRequestConfig;
import com.garbelix.sdk.service.network.http.request.HTTPRequestFileBody;
import com.garbelix.sdk.service.network.http.request.HTTPRequestHeadersDelegate;
import com.garbelix.sdk.service.network.http.request.HTTPRequestMultipartBody;
import com.garbelix.sdk.service.network.http.request.HTTPRequestStringBody;
import com.garbelix.sdk.service.network.http.request.HTTPRequestWriteListener;
import com.garbelix.sdk.service.network.http.response.HTTPResponse;
import com.garbelix.sdk.service.network.http.response.HTTPResponseBody;
import com.garbelix.sdk.service.network.http.response.HTTPResponseLowerCaseHeaders;
import com.garbelix.sdk.service.request.api.GenericSingleLinkImpl;
import com.garbelix.sdk.service.request.api.HTTPService;
import com.garbelix.sdk.service.request.api.HTTPServiceCallback;
import com.garbelix.sdk.utils.modules.ModulesManager;
import com.garbelix.util.AsyncTask;
import com.garbelix.util.FileHelper;
import com.garbelix.util.LogUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import org.jetbrains.annotations.NotNull;

/**
 * Throughout, connection failures are reported with the exception built from "4000" and unaccepted
 * HTTP statuses with "6000". Listeners are optional and null-checked in every path except the ones
 * taking PostRequestListener or FilePostListener, which call them directly.
 */
public class LegacyServiceClient implements ILegacyServiceClient {

    private static final String TAG = "LegacyServiceClient";
    private static final String CHAR_SET = "UTF-8";
    /**
     * Fixed multipart boundary, used only by the postRequest overload that takes a fileMap; the
     * single-file upload methods generate a random UUID boundary for each request instead.
     */
    private static final String BOUNDARY = "-----gpc---sdk";
    /**
     * Keys of the intermediate result maps that callbacks fill and then read back. STATUS_CODE is
     * unboxed with an int cast, so every path that feeds Callback.process must put it.
     */
    private static final String IGX_ERROR = "error";
    private static final String STATUS_CODE = "statuscode";
    private static final String RAW_RESPONSE = "rawresponse";

    /**
     * Gateway that performs every request in this class; addHTTPInterceptor also forwards to it.
     */
    private HTTPService apiGateway;
    /**
     * Response cache reader, used only by getRequestWithCache to find an earlier body for one of
     * the URLs the request went through.
     */
    public HttpReponseCacher cacher;

    /**
     * Builds its own gateway via GenericSingleLinkImpl.create(null, null); both constructors take
     * the cacher from the cache module.
     */
    public LegacyServiceClient() {
        this.apiGateway = GenericSingleLinkImpl.create(null, null);
        this.cacher = new HttpReponseCacher(ModulesManager.cacheModule().createHttpResponsCache());
    }

    /**
     * Uses the given HTTPService for all requests; the cacher is created exactly as in the default
     * constructor.
     */
    public LegacyServiceClient(HTTPService httpService) {
        this.apiGateway = httpService;
        this.cacher = new HttpReponseCacher(ModulesManager.cacheModule().createHttpResponsCache());
    }

    /**
     * Fullest GET overload for GeneralRequestListener: retry is a plain flag and both timeouts are
     * set explicitly. Outcome mapping comes from Callback, so the listener sees status 0 on
     * connection failure, the real status otherwise, and a body only for 200 or 304.
     */
    @Override
    public HTTPCall getRequest(final String url, HashMap<String, String> params, final int connectTimeOut, final int readTimeOut,
                               final boolean shouldRetry, HTTPRequestHeadersDelegate delegate,
                               final GeneralRequestListener listener) {

        // No fixed headers are added here; the empty map is still passed because the gateway's get
        // takes one.
        Map headers = new HashMap<String,String>();
        HTTPRequestConfig config = new HTTPRequestConfig.Builder()
                .shouldRetry(shouldRetry)
                .connectTimeOut(connectTimeOut)
                .readTimeOut(readTimeOut)
                .build();

        return apiGateway.get(url, params, headers, delegate, config, new Callback() {
            @Override
            public void process(HashMap<String, Object> result) {
                // Callback puts STATUS_CODE on both of its paths, so this unboxing never meets a
                // missing key.
                int statusCode = (int) result.get(STATUS_CODE);
                GPCException exception = (GPCException) result.get(IGX_ERROR);
                String responseString = null;
                if (result.get(RAW_RESPONSE) != null) {
                    responseString = (String) result.get(RAW_RESPONSE);
                }
                if (listener != null) {
                    listener.onGeneralRequestFinished(exception, statusCode, responseString);
                }
            }
        });
    }

    /**
     * Delegates to the private HeadersRequestListener GET with shouldRetry false; the timeOut
     * overload further down reaches the same path with retry on.
     */
    @Override
    public HTTPCall getRequestWithourRetry(String url, HashMap<String, String> params, int timeOut, HTTPRequestHeadersDelegate delegate,
                                           HeadersRequestListener listener) {
        return getRequest(url,params, timeOut, false, delegate, listener);
    }

    /**
     * Same as the boolean-retry overload, except that retry behaviour comes from an
     * HTTPRetryStrategy object instead of a flag; the callback mapping is identical.
     */
    @Override
    public HTTPCall getRequest(final String url, HashMap<String, String> params, final int connectTimeOut, final int soTimeOut,
                               final HTTPRetryStrategy retryStrategy, HTTPRequestHeadersDelegate delegate,
                               final GeneralRequestListener listener) {
        Map headers = new HashMap<String,String>();
        HTTPRequestConfig config = new HTTPRequestConfig.Builder()
                .retryStrategy(retryStrategy)
                .connectTimeOut(connectTimeOut)
                .readTimeOut(soTimeOut)
                .build();

        return apiGateway.get(url, params, headers, delegate, config, new Callback() {
            @Override
            public void process(HashMap<String, Object> result) {
                int statusCode = (int) result.get(STATUS_CODE);
                GPCException exception = (GPCException) result.get(IGX_ERROR);
                String responseString = null;
                if (result.get(RAW_RESPONSE) != null) {
                    responseString = (String) result.get(RAW_RESPONSE);
                }
                if (listener != null) {
                    listener.onGeneralRequestFinished(exception, statusCode, responseString);
                }
            }
        });
    }

    /**
     * Shorthand for the ETag GET with no headers delegate.
     */
    @Override
    public HTTPCall getRequest(final String url, final HashMap<String, String> params, final String eTag,
                               final GetRequestWithETagListener listener) {
        return getRequest(url, params, eTag, null, listener);
    }

    /**
     * Conditional GET that sends the known ETag and reports whether the resource changed, with
     * both timeouts fixed at 15000 ms and no retry option set. The listener gets isSourceUpdate
     * true and the body only on 200. A 304 gives false with no body and no error, so the caller
     * keeps its previous copy.
     */
    @Override
    public HTTPCall getRequest(String url, HashMap<String, String> params, String eTag, HTTPRequestHeadersDelegate delegate,
                               final GetRequestWithETagListener listener) {
        // A null eTag is sent as an empty If-None-Match value rather than leaving the header out.
        Map headers = new HashMap<String,String>();
        // conditional request: the server answers 304 when the resource is unchanged
        headers.put("If-None-Match", eTag == null ? "" : eTag);
        HTTPRequestConfig config = new HTTPRequestConfig.Builder()
                .connectTimeOut(15000)
                .readTimeOut(15000)
                .build();

        return apiGateway.get(url, params, headers, delegate, config, new HTTPServiceCallback() {
            @Override
            public void onConnectionError(HTTPRequest request, HTTPException error) {
                HashMap<String, Object> result = new HashMap<>();
                result.put(RAW_RESPONSE, null);
                result.put("ETag", null);
                result.put("isSourceUpdate", Boolean.FALSE);
                result.put(IGX_ERROR, GPCException.exception("4000"));
                notifyListener(result);
            }

            @Override
            public void onResponse(HTTPRequest request, HTTPResponse response) {
                HashMap<String, Object> result = new HashMap<>();
                // The ETag is read through HTTPResponseLowerCaseHeaders on every response,
                // including error statuses, so it reaches the listener even when the body does
                // not.
                String responseETag = new HTTPResponseLowerCaseHeaders(response.getHeaders())
                        .getHeaderWithLowerCaseKey("ETag");
                LogUtils.i(TAG, "ETag:" + responseETag);
                result.put("ETag", responseETag);
                final int statusCode = response.getCode();

                if (statusCode == 200) {
                    result.put(RAW_RESPONSE, response.getBody().getString());
                    result.put("isSourceUpdate", Boolean.TRUE);
                    result.put(IGX_ERROR, GPCException.noneException());
                }
                else if (statusCode == 304) {
                    result.put(RAW_RESPONSE, null);
                    result.put("isSourceUpdate", Boolean.FALSE);
                    result.put(IGX_ERROR, GPCException.noneException());
                }
                else {
                    // Any other status, e.g. 404 or 500, yields no body, no update and the "6000"
                    // exception.
                    result.put(RAW_RESPONSE, null);
                    result.put("isSourceUpdate", Boolean.FALSE);
                    result.put(IGX_ERROR, GPCException.exception("6000"));
                }

                notifyListener(result);
            }

            public void notifyListener(HashMap<String, Object> result){
                GPCException exception = (GPCException) result.get(IGX_ERROR);
                String responseETag = (String) result.get("ETag");
                // This unboxing does not fail because every path above puts a Boolean under
                // isSourceUpdate.
                boolean isSourceUpdate = (Boolean) result.get("isSourceUpdate");
                String rawResponse = (String) result.get(RAW_RESPONSE);

                if (listener != null) {
                    listener.onFinished(exception, isSourceUpdate, responseETag, rawResponse);
                }
            }
        });
    }

    /**
     * Public HeadersRequestListener GET with retry on; a non-positive timeOut keeps the builder's
     * default read timeout.
     */
    @Override
    public HTTPCall getRequest(String url, HashMap<String, String> params, int timeOut, HTTPRequestHeadersDelegate delegate,
                               final HeadersRequestListener listener) {
        return getRequest(url,params, timeOut, true, delegate, listener);
    }
    
    /**
     * Shared body of the HeadersRequestListener GETs. Only status 200 counts as success, and it
     * reports the body plus a lower-case view of the response headers. Every other status and
     * every connection failure report status 0, a null body and null headers, differing only in
     * the exception code ("6000" vs "4000").
     */
    private HTTPCall getRequest(final String url, HashMap<String, String> params, final int soTimeOut, boolean shouldRetry,
                                final HTTPRequestHeadersDelegate delegate, final HeadersRequestListener listener) {

        Map headers = new HashMap<String,String>();
        HTTPRequestConfig.Builder fconfig = new HTTPRequestConfig.Builder();
        // Only a positive timeout is applied; 0 or a negative value leaves readTimeOut at the
        // builder default, and connectTimeOut is never set on this path.
        if(soTimeOut > 0) {
            LogUtils.d(TAG, "getRequest timeOut:" + soTimeOut);
            fconfig.readTimeOut(soTimeOut);
        }

        fconfig.shouldRetry(shouldRetry);
        final HTTPRequestConfig config = fconfig.build();


        return apiGateway.get(url, params, headers, delegate, config, new HTTPServiceCallback() {
            @Override
            public void onConnectionError(HTTPRequest request, HTTPException error) {

                HashMap<String, Object> result = new HashMap<>();
                result.put(STATUS_CODE, 0);
                result.put(RAW_RESPONSE, null);
                result.put("headers", null);
                result.put(IGX_ERROR, GPCException.exception("4000"));
                notifyListener(result);
            }

            @Override
            public void onResponse(HTTPRequest request, HTTPResponse response) {
                HashMap<String, Object> result = new HashMap<>();
                final int statusCode = response.getCode();

                if (statusCode == 200){
                    result.put(STATUS_CODE, statusCode);
                    result.put(RAW_RESPONSE, response.getBody().getString());
                    result.put("headers", new HTTPResponseLowerCaseHeaders(response.getHeaders()));
                    result.put(IGX_ERROR, GPCException.noneException());
                }
                else {
                    // The real status is replaced by 0 here, unlike Callback, which keeps it.
                    result.put(STATUS_CODE, 0);
                    result.put(RAW_RESPONSE, null);
                    result.put("headers", null);
                    result.put(IGX_ERROR, GPCException.exception("6000"));
                }

                notifyListener(result);
            }

            public void notifyListener(HashMap<String, Object> result){
                GPCException exception = (GPCException) result.get(IGX_ERROR);
                String rawResponse = null;
                if (result.get(RAW_RESPONSE) != null) {
                    rawResponse = (String) result.get(RAW_RESPONSE);
                }

                HTTPResponseLowerCaseHeaders headers = null;
                if (result.get("headers") !=null){
                    headers = (HTTPResponseLowerCaseHeaders) result.get("headers");
                }

                if (listener != null) {
                    listener.onHeadersRequestFinished(exception,headers,rawResponse);
                }
            }
        });
    }

    /**
     * Read timeout defaults to 15000 ms, and the timeOut overload turns retry on.
     */
    @Override
    public HTTPCall getRequest(String url, HashMap<String, String> params, HTTPRequestHeadersDelegate delegate,
                               HeadersRequestListener listener) {
        return getRequest(url, params, 15000, delegate, listener);
    }

    /**
     * Traced: this calls the int,int overload with 15000/15000, which calls the boolean-retry GET
     * with shouldRetry true.
     */
    @Override
    public HTTPCall getRequest(String url, HashMap<String, String> params, HTTPRequestHeadersDelegate delegate,
                               GeneralRequestListener listener) {
        return getRequest(url, params,15000, 15000, delegate, listener);
    }

    /**
     * Retry-on default for the two-timeout GeneralRequestListener GET.
     */
    @Override
    public HTTPCall getRequest(String url, HashMap<String, String> params, int connectTimeOut, int readTimeOut,
                               HTTPRequestHeadersDelegate delegate, final GeneralRequestListener listener) {
        return getRequest(url,params,connectTimeOut, readTimeOut,true, delegate, listener);
    }



    /**
     * GET that also returns a cached body. The request runs through the gateway's getSync inside a
     * Runnable on NetworkExcutor, so this method returns no HTTPCall. On 200, 304 or a failing
     * status the listener gets the network result together with cacheStr. On connection error it
     * gets the "4000" exception, status 0 and only the cached string.
     */
    @Override
    public void getRequestWithCache(final String url, final HashMap<String, String> params, final int connectTimeOut, final int readTimeOut, final HTTPRetryStrategy strategy,
                                        final HTTPRequestHeadersDelegate delegate, final GeneralCacheRequestListener listener) {

        // Declared final because the Runnable below captures them.
        final Map headers = new HashMap<String,String>();
        final HTTPRequestConfig config = new HTTPRequestConfig.Builder()
                .retryStrategy(strategy)
                .connectTimeOut(connectTimeOut)
                .readTimeOut(readTimeOut)
                .build();

        final HTTPServiceCallback callback = new HTTPServiceCallback() {
            @Override
            public void onConnectionError(HTTPRequest request, HTTPException error) {
                if (listener != null) {

                    // Tries each URL the request went through, in recorded order, and stops at the
                    // first non-empty cache entry. If none is found, cacheStr ends as whatever the
                    // last lookup returned, possibly null or empty, or stays "" when no URL was
                    // recorded.
                    String cacheStr = "";
                    for (URL u : request.getRecordedUrls()) {

                        cacheStr = cacher.readResponseFromCache(u.toString());
                        if (!TextUtils.isEmpty(cacheStr)) {

                            break;
                        }

                    }
                    listener.onGeneralRequestFinished(GPCException.exception("4000"),
                            0, null, cacheStr);
                }
            }

            @Override
            public void onResponse(HTTPRequest request, HTTPResponse response) {
                // Same lookup as on connection error. It runs before the status check, so the
                // cached string goes with successes as well as failures.
                String cacheStr = "";
                for (URL u : request.getRecordedUrls()) {
                    cacheStr = cacher.readResponseFromCache(u.toString());
                    if (!TextUtils.isEmpty(cacheStr)) {
                        break;
                    }
                }

                int remoteStatusCode = response.getCode();
                // A 304 has no body under HTTP, so the null check below can hand the listener a
                // null raw response alongside the cached copy.
                if (remoteStatusCode == 200 || remoteStatusCode == 304) {
                    if (listener != null) {
                        listener.onGeneralRequestFinished(GPCException.noneException(),
                                response.getCode(), response.getBody() == null ? null : response.getBody().getString(), cacheStr);
                    }
                }else {
                    if (listener != null) {
                        // The real status code is passed through here, with no network body.
                        listener.onGeneralRequestFinished(GPCException.exception("6000"),
                                response.getCode(), null, cacheStr);
                    }
                }
            }
        };


        NetworkExcutor.instance().execute(new Runnable() {
            @Override
            public void run() {
                apiGateway.getSync(url, params, headers, delegate, config, callback);
            }
        });
    }

    /**
     * Downloads a file with GET: bodyParams go to the gateway as the request params and the read
     * timeout is 60000 ms. FileDownloadCallback hands the body to FileHelper with filePath and
     * fileName and then notifies the listener.
     */
    @Override
    public HTTPCall downloadFileRequest(final String url, HashMap<String, String> bodyParams, final String fileName, final String filePath,
                                        HTTPRequestHeadersDelegate delegate, final DownloadRequestListener listener) {
        Map headers = new HashMap<String,String>();
        headers.put("Connection","Keep-Alive");
        HTTPRequestConfig config = new HTTPRequestConfig.Builder()
                .readTimeOut(60000)
                .doOutput(true).doInput(true).useCaches(false)
                .build();

        return apiGateway.get(url, bodyParams, headers, delegate,config, new FileDownloadCallback(fileName, filePath,listener));
    }

    /**
     * Multipart POST of text fields and files using the fixed BOUNDARY. generateMultiRequestBody
     * adds the field parts first and the file parts after them. The outcome mapping is Callback's,
     * so the listener sees status 0 on connection failure and the real code otherwise.
     */
    @Override
    public HTTPCall postRequest(final String url, final HashMap<String, String> bodyMap, final HashMap<String, File> fileMap, int timeOut, HTTPRequestHeadersDelegate delegate,
                                final GeneralRequestListener listener) {
        Map headers = new HashMap<String,String>();
        headers.put("Connection", "keep-alive");
        headers.put("Cache-Control", "no-cache");
        // Sent as an ordinary header whose value repeats its name; postFile adds the same header.
        headers.put("flag_ignore_apigateway_digest","flag_ignore_apigateway_digest");

        HTTPRequestConfig.Builder builder = new HTTPRequestConfig.Builder();
        // A non-positive timeOut keeps the builder's default read timeout; no connect timeout is
        // set on this path.
        if(timeOut > 0) {
            LogUtils.d(TAG, "getRequest timeOut:" + timeOut);
            builder.readTimeOut(timeOut);
        }
        HTTPRequestConfig config = builder.doOutput(true).doInput(true).useCaches(false).build();

        HTTPRequestMultipartBody.Build multiBuid = new HTTPRequestMultipartBody.Build();
        generateMultiRequestBody(bodyMap, fileMap, multiBuid);
        // The same boundary string goes into the body builder and the Content-Type header. The two
        // must match for the parts to be split at the right places.
        HTTPRequestBody requestBody = multiBuid.boundary(BOUNDARY.getBytes()).build();
        requestBody.setContentType("multipart/form-data;boundary=" + BOUNDARY);

        return apiGateway.post(url, headers, requestBody, delegate, config, new Callback() {
            @Override
            public void process(HashMap<String, Object> result) {
                int statusCode = (int) result.get(STATUS_CODE);
                GPCException exception = (GPCException) result.get(IGX_ERROR);
                String rawResponse = null;
                if (result.get(RAW_RESPONSE) != null) {
                    rawResponse = (String) result.get(RAW_RESPONSE);
                }
                if (listener != null) {
                    listener.onGeneralRequestFinished(exception, statusCode, rawResponse);
                }
            }
        });
    }

    /**
     * Traced: this goes to the int,int overload with 15000 ms each, which calls the fullest
     * overload with params null. So this map becomes the string body, not query parameters.
     */
    @Override
    public HTTPCall postRequest(final String url, HashMap<String, String> params, HTTPRequestHeadersDelegate delegate, final GeneralRequestListener listener) {
        return postRequest(url, params, 15000, 15000, delegate, listener);
    }

    /**
     * HeadersRequestListener POST with a 15000 ms read timeout.
     */
    public HTTPCall postRequest(final String url, HashMap<String, String> params, HTTPRequestHeadersDelegate delegate, HeadersRequestListener listener) {
        return postRequest(url, params,15000, delegate, listener);
    }

    /**
     * POST that passes params to the gateway with no explicit body object. As in the GET variant,
     * only 200 succeeds and carries the body and lower-case headers; any other status becomes
     * status 0 with the "6000" exception.
     */
    public HTTPCall postRequest(final String url, final HashMap<String, String> params, final int timeOut, HTTPRequestHeadersDelegate delegate, final HeadersRequestListener listener) {
        Map headers = new HashMap<String,String>();
        HTTPRequestConfig.Builder fconfig = new HTTPRequestConfig.Builder();
        if(timeOut > 0) {
            LogUtils.d(TAG, "getRequest timeOut:" + timeOut);
            fconfig.readTimeOut(timeOut);
        }
        HTTPRequestConfig config = fconfig.doOutput(true).doInput(true).build();

        return apiGateway.post(url, headers, params, delegate, config, new HTTPServiceCallback() {

            @Override
            public void onConnectionError(HTTPRequest request, HTTPException error) {

                HashMap<String, Object> result = new HashMap<>();
                result.put(STATUS_CODE, 0);
                result.put(RAW_RESPONSE, null);
                result.put("headers", null);
                result.put(IGX_ERROR, GPCException.exception("4000"));
                notifyListener(result);
            }

            @Override
            public void onResponse(HTTPRequest request, HTTPResponse response) {
                HashMap<String, Object> result = new HashMap<>();
                final int statusCode = response.getCode();

                if (statusCode == 200){
                    result.put(STATUS_CODE, statusCode);
                    result.put(RAW_RESPONSE, response.getBody().getString());
                    result.put("headers", new HTTPResponseLowerCaseHeaders(response.getHeaders()));
                    result.put(IGX_ERROR, GPCException.noneException());
                }
                else {
                    result.put(STATUS_CODE, 0);
                    result.put(RAW_RESPONSE, null);
                    result.put("headers", null);
                    result.put(IGX_ERROR, GPCException.exception("6000"));
                }

                notifyListener(result);
            }

            public void notifyListener(HashMap<String, Object> result){
                GPCException exception = (GPCException) result.get(IGX_ERROR);
                String rawResponse = null;
                if (result.get(RAW_RESPONSE) != null) {
                    rawResponse = (String) result.get(RAW_RESPONSE);
                }

                HTTPResponseLowerCaseHeaders headers = null;
                if (result.get("headers") !=null){
                    headers = (HTTPResponseLowerCaseHeaders) result.get("headers");
                }

                if (listener != null) {
                    listener.onHeadersRequestFinished(exception,headers,rawResponse);
                }
            }
        });
    }

    /**
     * Body-only form of the next overload, with the query params left null.
     */
    @Override
    public HTTPCall postRequest(final String url, final HashMap<String, String> bodyMap, int connectTimeOut, int soTimeOut,
                                HTTPRequestHeadersDelegate delegate, final GeneralRequestListener listener) {
        return postRequest(url, null, bodyMap, connectTimeOut, soTimeOut, delegate, listener);
    }

    /**
     * POST with separate params and a string body built from bodyMap. The connect timeout is
     * always applied, and the read timeout only when soTimeOut is positive. Response mapping is
     * Callback's.
     */
    @Override
    public HTTPCall postRequest(final String url, HashMap<String, String> params, final HashMap<String, String> bodyMap, int connectTimeOut, int soTimeOut,
                                HTTPRequestHeadersDelegate delegate, final GeneralRequestListener listener) {

        Map headers = new HashMap<String,String>();
        HTTPRequestConfig.Builder fconfig = new HTTPRequestConfig.Builder();
        if(soTimeOut > 0) {
            LogUtils.d(TAG, "getRequest timeOut:" + soTimeOut);
            fconfig.readTimeOut(soTimeOut);
        }
        HTTPRequestConfig config = fconfig.connectTimeOut(connectTimeOut).doOutput(true).doInput(true).build();


        HTTPRequestStringBody requestBody = new HTTPRequestStringBody(bodyMap);
        return apiGateway.post(url, headers, params, requestBody, delegate, config, new Callback() {

            @Override
            public void process(HashMap<String, Object> result) {
                int statusCode = (int) result.get(STATUS_CODE);
                GPCException exception = (GPCException) result.get(IGX_ERROR);
                String rawResponse = null;
                if (result.get(RAW_RESPONSE) != null) {
                    rawResponse = (String) result.get(RAW_RESPONSE);
                }
                if (listener != null) {
                    listener.onGeneralRequestFinished(exception, statusCode, rawResponse);
                }
            }
        });
    }

    /**
     * POST whose listener receives the raw HTTPResponse. Every response is reported with
     * noneException whatever its status, so callers must check the response code themselves. A
     * connection failure gives "4000" and a null response. The listener is called directly, so it
     * must be non-null.
     */
    @Override
    public HTTPCall postRequest(final String url, final HashMap<String, String> params, int timeOut,
                                HTTPRequestHeadersDelegate delegate, final PostRequestListener listener){
        Map headers = new HashMap<String,String>();
        HTTPRequestConfig.Builder fconfig = new HTTPRequestConfig.Builder();
        if(timeOut > 0) {
            LogUtils.d(TAG, "getRequest timeOut:" + timeOut);
            fconfig.readTimeOut(timeOut);
        }
        HTTPRequestConfig config = fconfig.doOutput(true).doInput(true).build();

        return apiGateway.post(url, headers, params, delegate, config, new HTTPServiceCallback() {

            @Override
            public void onConnectionError(HTTPRequest request, HTTPException error) {

                GPCException exception = GPCException.exception("4000");
                listener.onFinished(exception,null);
            }

            @Override
            public void onResponse(HTTPRequest request, HTTPResponse response) {
                listener.onFinished(GPCException.noneException(),response);
            }
        });
    }
    
    /**
     * Posts a JSON string with Content-Type application/json. The read timeout is fixed at 15000
     * ms while the connect timeout is the caller's, and the headers delegate is null.
     */
    @Override
    public HTTPCall postJSONRequest(final String url, String postBody, final int connectTimeOut, final GeneralRequestListener listener) {

        Map headers = new HashMap<String,String>();
        HTTPRequestConfig.Builder fconfig = new HTTPRequestConfig.Builder().readTimeOut(15000);
        fconfig.connectTimeOut(connectTimeOut);
        final HTTPRequestConfig config = fconfig.doOutput(true).doInput(true).useCaches(false).build();


        final HTTPRequestStringBody requestBody = new HTTPRequestStringBody(postBody);
        requestBody.setContentType("application/json");
        return apiGateway.post(url, headers, requestBody, null, config, new Callback() {
            @Override
            public void process(HashMap<String, Object> result) {
                int statusCode = (int) result.get(STATUS_CODE);
                GPCException exception = (GPCException) result.get(IGX_ERROR);
                String rawResponse = null;
                if (result.get(RAW_RESPONSE) != null) {
                    rawResponse = (String) result.get(RAW_RESPONSE);
                }
                if (listener != null) {
                    listener.onGeneralRequestFinished(exception, statusCode, rawResponse);
                }
            }
        });
    }

    @Override
    public HTTPCall postJSONRequest(String url, String postBody, GeneralRequestListener listener) {
        // Uses 15000 ms for the connect timeout as well.
        return postJSONRequest(url,postBody,15000,listener);
    }

    /**
     * Uploads one file plus text fields as multipart, with a new random boundary and a 60000 ms
     * read timeout for each request. No progress is reported: the body builder gets a null
     * listener and no write listener is passed. Response mapping is Callback's.
     */
    @Override
    public HTTPCall postFileRequest(final String url, final String filePathToPost, final String newFileName, final String formParamName,
                                    final HashMap<String, String> bodyMap, HTTPRequestHeadersDelegate delegate, final GeneralRequestListener listener) {
        final String boundary = UUID.randomUUID().toString();

        Map headers = new HashMap<String,String>();
        headers.put("Connection","Keep-Alive");

        HTTPRequestConfig config = new HTTPRequestConfig.Builder()
                .readTimeOut(60000)
                .doOutput(true).doInput(true).useCaches(false)
                .build();
        HTTPRequestMultipartBody requestBody = generateHttpRequestMultipartBody(filePathToPost, newFileName, formParamName,
                bodyMap, boundary, null);

        return apiGateway.post(url, headers, requestBody, delegate, config, new Callback() {

            @Override
            public void process(HashMap<String, Object> result) {
                int statusCode = (int) result.get(STATUS_CODE);
                GPCException exception = (GPCException) result.get(IGX_ERROR);
                String rawResponse = null;
                if (result.get(RAW_RESPONSE) != null) {
                    rawResponse = (String) result.get(RAW_RESPONSE);
                }
                if (listener != null) {
                    listener.onGeneralRequestFinished(exception, statusCode, rawResponse);
                }
            }
        });
    }

    /**
     * Upload variant with progress and a more detailed failure report. Progress events are
     * forwarded to the FilePostListener through an HTTPRequestWriteListener. Connection errors and
     * unsuccessful responses each carry an outer exception ("4000" or "6000") wrapping one built
     * from the underlying numeric code. Success is decided by response.isSuccess(), not by a fixed
     * status list.
     */
    @Override
    public HTTPCall postFile(final String url, final String filePathToPost, final String newFileName, final String formParamName,
                             HashMap<String, String> params, final HashMap<String, String> bodyMap, HTTPRequestHeadersDelegate delegate,
                             final  FilePostListener listener) {
        final String boundary = UUID.randomUUID().toString();

        Map headers = new HashMap<String,String>();
        headers.put("Connection","Keep-Alive");
        headers.put("flag_ignore_apigateway_digest","flag_ignore_apigateway_digest");

        HTTPRequestConfig config = new HTTPRequestConfig.Builder()
                .readTimeOut(60000)
                .doOutput(true).doInput(true).useCaches(false)
                .build();


        HTTPRequestMultipartBody requestBody = generateHttpRequestMultipartBody(filePathToPost, newFileName, formParamName,
                bodyMap, boundary, listener);


        // Adapts upload progress callbacks to the FilePostListener, which is used directly and so
        // must be non-null.
        HTTPRequestWriteListener writeListener = new HTTPRequestWriteListener() {

            @Override
            public void onStart() {
                listener.onStart();
            }

            @Override
            public void onProgress(long alreadyUploaded, long fileLength) {
                listener.onProgress(alreadyUploaded,fileLength);
            }
        };

        return apiGateway.post(url, headers, params, requestBody, delegate, writeListener, config, new HTTPServiceCallback() {
            @Override
            public void onConnectionError(HTTPRequest request, HTTPException error) {
                // The underlying error code is turned into a string by concatenation; for example,
                // code 12 gives exception("4000") wrapping exception("12").
                GPCException exception = GPCException.exception("4000").underlyingException(GPCException.exception(error.getError().getCode() + ""));

                listener.onConnectionError(exception);
            }

            @Override
            public void onResponse(HTTPRequest request, HTTPResponse response) {
                if(response.isSuccess()) {
                    listener.onSuccess(response);
                } else {
                    // A 500 response, for example, gives exception("6000") wrapping
                    // exception("500"), and the response itself is handed over too.
                    GPCException exception = GPCException.exception("6000").underlyingException(GPCException.exception(response.getCode() + ""));
                    listener.onRemoteServiceFailure(exception, response);
                }
            }
        });
    }

    /**
     * Builds the multipart body for a single upload: one text/plain part per params entry, then
     * the file part, then the boundary and Content-Type. The file part is added only when
     * filePathToPost is non-null and names an existing file; otherwise the request goes out with
     * just the text parts. Field order follows HashMap iteration, so it is not fixed.
     */
    @NotNull
    private HTTPRequestMultipartBody generateHttpRequestMultipartBody(String filePathToPost, String newFileName, String formParamName, HashMap<String, String> params, String boundary, final  FilePostListener listener) {
        HTTPRequestMultipartBody.Build build = new HTTPRequestMultipartBody.Build();

        if (params != null && params.size() > 0) {
            Iterator<Map.Entry<String, String>> it = params.entrySet().iterator();

            while(it.hasNext()) {
                Map.Entry<String,String> entry = it.next();

                // Copies the value's bytes into a buffer of exactly that size, so array() returns
                // just those bytes; a value of "abc", for example, gives a 3-byte part.
                ByteBuffer buffer = ByteBuffer.allocate(0 + entry.getValue().getBytes().length);
                buffer.put(entry.getValue().getBytes());
                HTTPRequestBytesBody requestBytesBody = new HTTPRequestBytesBody(buffer.array());


                List<String> contentDispositions = new ArrayList<>();

                contentDispositions.add("Content-Disposition: form-data; name=\"" + entry.getKey() + "\"");
                contentDispositions.add("Content-Type: text/plain; charset=" + "UTF-8");
                contentDispositions.add("Content-Transfer-Encoding: 8bit");

                build.appendBody(requestBytesBody, contentDispositions);
            }
        }

        LogUtils.d(TAG, "upload file path:" + filePathToPost);

        if(filePathToPost != null) {
            File toPostFile = new File(filePathToPost);
            if(toPostFile.exists()) {
                HTTPRequestFileBody requestFileBody = new HTTPRequestFileBody(toPostFile);

                List<String> contentDispositions = new ArrayList<>();
                // newFileName is the filename sent to the server, independent of the file's name
                // on disk; formParamName names the form field.
                contentDispositions.add("Content-Disposition: form-data; name=\"" + formParamName + "\"; filename=\"" + newFileName + "\"");
                contentDispositions.add("Content-Type: application/octet-stream; charset=" + "UTF-8");

                build.appendBody(requestFileBody, contentDispositions);
            }
        }

        // The boundary bytes use the default charset; a UUID string is plain ASCII, so the bytes
        // match the text in the Content-Type header.
        HTTPRequestMultipartBody requestBody =build.boundary(boundary.getBytes()).build();
        requestBody.setContentType("multipart/form-data;boundary=" + boundary);
        return requestBody;
    }

    /**
     * Appends the parts for the fixed-boundary multipart POST. Each bodyMap entry becomes a UTF-8
     * part with only a Content-Disposition header. Each fileMap entry follows as one part named by
     * its key, with File.getName() as the filename. A field whose encoding throws is logged and
     * left out, and the rest of the parts are still added.
     */
    private void generateMultiRequestBody(HashMap<String, String> bodyMap, HashMap<String, File> fileMap, HTTPRequestMultipartBody.Build build) {
        if (bodyMap != null && bodyMap.size() > 0) {
            Set<String> keys =  bodyMap.keySet();

            for (String key : keys) {
                try {
                    // The buffer is sized from the encoded length, not the string length; "é", for
                    // example, is one char but two UTF-8 bytes.
                    ByteBuffer buffer = ByteBuffer.allocate(0 + bodyMap.get(key).getBytes("UTF-8").length);
                    buffer.put(bodyMap.get(key).getBytes("UTF-8"));
                    HTTPRequestBytesBody requestBytesBody = new HTTPRequestBytesBody(buffer.array());


                    List<String> contentDispositions = new ArrayList<>();

                    contentDispositions.add("Content-Disposition: form-data; name=\"" + key + "\"");

                    build.appendBody(requestBytesBody, contentDispositions);
                }
                catch (UnsupportedEncodingException e) {
                    LogUtils.e(TAG,"",e);
                }
            }
        }

        if (fileMap != null && fileMap.size() > 0){
            Set<String> keys =  fileMap.keySet();

            for (String key : keys) {
                LogUtils.d(TAG, "upload file path:" + key);
                HTTPRequestFileBody requestFileBody = new HTTPRequestFileBody(fileMap.get(key));
                List<String> contentDispositions = new ArrayList<>();
                contentDispositions.add("Content-Disposition: form-data; name=\"" + key + "\"; filename=\"" + fileMap.get(key).getName() + "\"");
                contentDispositions.add("Content-Type: multipart/form-data");
                build.appendBody(requestFileBody, contentDispositions);
            }
        }
    }

    /**
     * Forwards to the gateway; the client keeps no interceptor list of its own.
     */
    @Override
    public void addHTTPInterceptor(HTTPInterceptor interceptor) {
        apiGateway.addHTTPInterceptor(interceptor);
    }

    /**
     * Base callback that turns gateway results into the result map and hands it to process; it is
     * static and uses no client state. A 200 or 304 counts as success and carries the body text.
     * Any other status keeps its real code with a null body and the "6000" exception. A connection
     * failure gives status 0, a null body and "4000".
     */
    public abstract static class Callback implements HTTPServiceCallback {

        @Override
        public void onConnectionError(HTTPRequest request, HTTPException error) {
            HashMap<String, Object> result = new HashMap<>();
            result.put(STATUS_CODE, 0);
            result.put(RAW_RESPONSE, null);
            GPCException exception = GPCException.exception("4000");
            result.put(IGX_ERROR, exception);
            process(result);
        }

        @Override
        public void onResponse(HTTPRequest request, HTTPResponse response) {
            HashMap<String, Object> result = new HashMap<>();
            int statusCode = response.getCode();

            if (statusCode == 200 || statusCode == 304) {
                result.put(STATUS_CODE, statusCode);
                HTTPResponseBody body = response.getBody();
                // Starts as "" so that a 304 with no body gives an empty string rather than null.
                String json = "";
                if (body != null) {
                    json = body.getString();
                }
                result.put(RAW_RESPONSE, json);
                result.put(IGX_ERROR, GPCException.noneException());
            }
            else {
                result.put(STATUS_CODE, statusCode);
                result.put(RAW_RESPONSE, null);

                GPCException exception = GPCException.exception("6000");
                result.put(IGX_ERROR, exception);
            }

            process(result);
        }

        /**
         * Implementations read STATUS_CODE, RAW_RESPONSE and IGX_ERROR; both paths above put all
         * three.
         */
        public abstract void process(HashMap<String, Object> result);
    }



    public abstract class CacheCallback implements HTTPServiceCallback {

        @Override
        public void onConnectionError(HTTPRequest request, HTTPException error) {

        }


        @Override
        public void onResponse(HTTPRequest request, HTTPResponse response) {
            int statusCode = response.getCode();

        }

    }

    /**
     * Writes a downloaded body to disk and reports the resulting File. It is an inner class, so
     * each instance belongs to a LegacyServiceClient. The file is written in an AsyncTask's
     * doInBackground and the listener is called from onPostExecute.
     */
    public class FileDownloadCallback implements HTTPServiceCallback {

        public String fileName;
        public String filePath;
        public DownloadRequestListener listener;

        public FileDownloadCallback(String fileName, String filePath, DownloadRequestListener listener) {
            this.fileName = fileName;
            this.filePath = filePath;
            this.listener = listener;
        }

        @Override
        public void onConnectionError(HTTPRequest request, HTTPException error) {
            HashMap<String, Object> result = new HashMap<>();
            result.put("file", null);
            // The failure's throwable message becomes the raw response text, with the same "4000"
            // exception that the other connection-error paths use.
            result.put(RAW_RESPONSE, error.getThrowable().getMessage());
            result.put(IGX_ERROR, GPCException.exception("4000"));

            notifyListener(result);
        }

        @Override
        public void onResponse(HTTPRequest request, final HTTPResponse response) {

            AsyncTask<Void,Void, HashMap<String, Object>> fileResultTask = new AsyncTask<Void, Void, HashMap<String, Object>>() {

                @Override
                public HashMap<String, Object> doInBackground(Void... voids) {
                    return buildDownloadResult(response);

                }


                @Override
                public void onPostExecute(HashMap<String, Object> stringObjectHashMap) {
                    super.onPostExecute(stringObjectHashMap);
                    notifyListener(stringObjectHashMap);

                }
            };

            fileResultTask.execute();


        }


        /**
         * Accepts only bodies whose content type equals application/octet-stream or
         * application/gzip exactly; a type with parameters, e.g. "application/octet-stream;
         * charset=binary", goes to the else branch. A null stream or a failed write still reports
         * noneException with a null file and a text reason, so listeners must check the File, not
         * only the exception.
         */
        @NotNull
        private HashMap<String, Object> buildDownloadResult(HTTPResponse response) {
            HashMap<String, Object> result = new HashMap<>();
            InputStream inputStream = null;
            final String contentType = response.getBody().getContentType();

            if ("application/octet-stream".equals(contentType) || "application/gzip".equals(contentType)) {
                try {

                    inputStream = response.getBody().byteStream();
                    if (inputStream == null) {
                        result.put("file", null);
                        result.put(RAW_RESPONSE, "inputStream is null");
                        result.put(IGX_ERROR, GPCException.noneException());
                    } else {
                        LogUtils.d(TAG, "download file path:" + filePath + fileName);
                        File downloadFile = FileHelper.writeSDFromInput(filePath, fileName, inputStream);
                        if (downloadFile == null) {
                            result.put("file", null);
                            result.put(RAW_RESPONSE, "download file failed");
                            result.put(IGX_ERROR, GPCException.noneException());
                        } else {
                            result.put("file", downloadFile);
                            result.put(RAW_RESPONSE, "success");
                            result.put(IGX_ERROR, GPCException.noneException());
                        }
                    }

                    // The body stream is closed once writeSDFromInput has returned or the stream
                    // was found to be null.
                    response.getBody().closeStream();

                } catch (IOException e) {
                    LogUtils.e(TAG, "inputStream occured: " + e.getMessage());
                    result.put("file", null);
                    result.put(RAW_RESPONSE, e.getMessage());
                    result.put(IGX_ERROR, GPCException.exception("4000"));
                }

            } else {
                result.put("file", null);
                // The text is fixed, whatever content type actually arrived.
                result.put(RAW_RESPONSE, "download file failed,ContentType:text/html");
                result.put(IGX_ERROR, GPCException.exception("4000"));
            }

            return result;
        }

        /**
         * Unpacks the result map into the three listener arguments; with no listener the call does
         * nothing.
         */
        private void notifyListener(HashMap<String, Object> result){
            GPCException exception = (GPCException) result.get(IGX_ERROR);
            String rawResponse = null;
            if (result.get(RAW_RESPONSE) != null) {
                rawResponse = (String) result.get(RAW_RESPONSE);
            }

            File downloadFile = null;
            if (result.get("file") !=null){
                downloadFile = (File) result.get("file");
            }

            if (listener != null) {
                listener.onDownloadRequestFinished(exception, rawResponse, downloadFile);
            }
        }
    }


}
