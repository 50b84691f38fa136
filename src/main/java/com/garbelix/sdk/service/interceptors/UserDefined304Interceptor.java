/*
 * Uses the base ETag cache with custom headers: ETags are taken from the X-ETag response header
 * and sent back as X-If-None-Match. A caller-supplied X-If-None-Match is kept as is. Only 200
 * responses are examined, and X-Status is read without regard to key case.
 */
package com.garbelix.sdk.service.interceptors;

import httpcache.BaseETagCacheInterceptor;

import android.text.TextUtils;

import com.garbelix.sdk.service.network.http.HTTPException;
import com.garbelix.sdk.service.network.http.request.HTTPRequest;
import com.garbelix.operations.migrate.service.network.http.request.HTTPRequestHeaders;
import com.garbelix.sdk.service.network.http.response.HTTPResponse;
import com.garbelix.sdk.service.network.http.response.HTTPResponseLowerCaseHeaders;
import com.garbelix.util.LogUtils;

/**
 * 回覆304之流程
 * 1. 此Interceptor會從快取拿出舊的eTag，加到HTTPRequestHeaders裡的X-If-None-Match
 * 2. Response的回覆如果是200，會判斷HTTPResponseHeaders裡的X-Status：沒有則當作新的Data處理，為304則當作未修改處理
 * */
public class UserDefined304Interceptor extends BaseETagCacheInterceptor {
    private static final String TAG = "UserDefined304Interceptor";
    private static final String IF_NONE_MATCH = "X-If-None-Match";

    @Override
    public void interceptRequest(HTTPRequest request) {
        HTTPRequestHeaders headers = request.getHeaders();
        // Creates and attaches a headers object when the request has none, so the ETag can be
        // added below.
        if (headers == null) {
            headers = new HTTPRequestHeaders();
            request.setHeaders(headers);
        }
        if (null != headers.get(IF_NONE_MATCH)) {
            // 如果Request的Headers裡面已有X-If-None-Match，就優先用這個，不從快取裡面拿ETag，則直接return
            return;
        }
        long s = System.currentTimeMillis();
        String eTag = cacher.readETagFromCache(request.getUrl().toString());
        LogUtils.d(TAG, "get eTag from cache elapsed time (ms):" + (System.currentTimeMillis() - s));
        // Nothing is added when no ETag is cached for the URL, so the first request goes out
        // unconditional.
        if (!TextUtils.isEmpty(eTag)) {
            headers.addHeader(IF_NONE_MATCH, eTag);
        }
    }

    @Override
    public void interceptResponse(HTTPRequest originalRequest, HTTPRequest request, HTTPResponse response) {
        if (originalRequest.getUrl() == null) return;

        switch (response.getCode()) {
            case 304:
                // 此類型的304由X-Status的Header表示，status code為200，這裡不處理
                break;
            case 200:
                String url = originalRequest.getUrl().toString();
                // Wraps the response headers so the X-Status lookup works whatever the case of the
                // key.
                HTTPResponseLowerCaseHeaders newHeader = new HTTPResponseLowerCaseHeaders(response.getHeaders());
                // 從response的header讀取X-Status
                String statusFromHeader = newHeader.getHeaderWithLowerCaseKey("X-Status");
                // A 200 with no X-Status is cached as fresh data.
                if (TextUtils.isEmpty(statusFromHeader)) {
                    interceptHttpOk(response, url);
                    return;
                }
                int status = com.garbelix.util.safelang.Integer.parseIntSafety(statusFromHeader);
                // A status that parses to 0 triggers no cache action at all, neither storing new
                // data nor treating it as unmodified.
                if (status == 0) {
                    return;
                }
                // Only 304 reuses the cache. Any other status, such as 500, breaks out with no
                // cache action, and the 304 path falls into the empty default with the same
                // result.
                if (status == 304) {
                    interceptHttpNotModified(response, url);
                } else {
                    break;
                }
            default:
        } // end of switch
    }

    @Override
    public void interceptException(HTTPRequest originalRequest, HTTPRequest request, HTTPException error) {

    }

    @Override
    public String getEtagKey() {
        return "X-ETag";
    }
}
