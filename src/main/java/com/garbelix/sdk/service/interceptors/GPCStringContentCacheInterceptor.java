/*
 * Adds ETag caching for requests that opt in by carrying the STRING_CONTENT_CACHE_ENABLE header,
 * for example by merging in HEADERS. Before a request is sent, the cached ETag for its URL goes
 * into If-None-Match and the marker header is removed. After the response, a 304 or 200 for the
 * original URL is handed to the base class's not-modified or OK handling. ETags are keyed by the
 * ETag response header.
 */
package com.garbelix.sdk.service.interceptors;

import httpcache.BaseETagCacheInterceptor;

import com.garbelix.sdk.service.network.http.HTTPException;
import com.garbelix.sdk.service.network.http.request.HTTPRequest;
import com.garbelix.sdk.service.network.http.response.HTTPResponse;
import com.garbelix.util.LogUtils;

import java.util.HashMap;
import java.util.Map;

public class GPCStringContentCacheInterceptor extends BaseETagCacheInterceptor {
    private static final String TAG = "StringContentCacheInterceptor";
    private static final String STRING_CONTENT_CACHE_ENABLE = "STRING_CONTENT_CACHE_ENABLE";

    /**
     * Only the presence of the key is checked, so the "true" value itself is never read.
     */
    public static final Map<String,String> HEADERS = new HashMap<>();
    static{
        HEADERS.put(STRING_CONTENT_CACHE_ENABLE,"true");
    }

    private boolean isEnable(HTTPRequest request){
        Map<String,String> header = request.getHeaders().getHeaders();
        if(header!=null){
            return header.containsKey(STRING_CONTENT_CACHE_ENABLE);
        }
        return  false;
    }

    @Override
    public void interceptRequest(HTTPRequest request) {
        if(isEnable(request)){
            long s = System.currentTimeMillis();
            // The cache key is the full URL string, so the same path with a different query string
            // has its own ETag.
            String eTag = cacher.readETagFromCache(request.getUrl().toString());
            LogUtils.d(TAG, "get eTag from cache elapsed time (ms):" + (System.currentTimeMillis() - s));
            request.getHeaders().addHeader("If-None-Match", eTag);
            // The marker is removed after the ETag is added, so it is not sent as a real header.
            request.getHeaders().getHeaders().remove(STRING_CONTENT_CACHE_ENABLE);
        }
    }

    @Override
    public void interceptResponse(HTTPRequest originalRequest, HTTPRequest request, HTTPResponse response) {
        if(isEnable(originalRequest)){
            if (originalRequest.getUrl() == null) return;
            String url = originalRequest.getUrl().toString();
            // Codes other than 304 and 200 leave the cache untouched.
            switch (response.getCode()) {
                case 304:
                    interceptHttpNotModified(response, url);
                    break;
                case 200:
                    interceptHttpOk(response, url);
                    break;
            }
        }
    }

    @Override
    public void interceptException(HTTPRequest originalRequest, HTTPRequest request, HTTPException error) {

    }

    @Override
    public String getEtagKey() {
        return "ETag";
    }
}
