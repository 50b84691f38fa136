/*
 * Logs each HTTP exchange under the _HTTP_ tag. Before sending, it logs the URL, method, headers,
 * and the string body and content type when present. After the reply, it logs the code, headers,
 * content type and body. Unsuccessful responses are logged at error level and successful ones at
 * debug and info. Each method catches any exception thrown while building its log lines and logs
 * it under its own tag, so logging does not interrupt the request.
 */
package com.garbelix.sdk.service.interceptors;

import com.garbelix.sdk.service.network.http.HTTPException;
import com.garbelix.sdk.service.network.http.HTTPInterceptor;
import com.garbelix.sdk.service.network.http.request.HTTPRequest;
import com.garbelix.sdk.service.network.http.request.HTTPRequestStringBody;
import com.garbelix.sdk.service.network.http.response.HTTPResponse;
import com.garbelix.util.LogUtils;

public class HTTPLogInterceptor implements HTTPInterceptor {
    private static final String TAG = "HTTPLogInterceptor";
    private static final String TAG_HTTP = "_HTTP_";

    @Override
    public void interceptException(HTTPRequest originalRequest, HTTPRequest request, HTTPException error) {
        try {
            // A null URL or a null error object throws inside the try and falls through to the
            // catch below.
            LogUtils.e(TAG_HTTP, "URL:" + originalRequest.getUrl().toString() + " ERROR Code:" + error.getError().getCode(), error.getThrowable());
        } catch (Exception e) {
            LogUtils.e(TAG, "", e);
        }
    }

    @Override
    public void interceptRequest(HTTPRequest request) {
        try {
            LogUtils.d(TAG_HTTP, "----------->");
            LogUtils.d(TAG_HTTP, "Request URL:" + request.getUrl().toString());
            LogUtils.d(TAG_HTTP, "Method:" + request.getMethod());
            LogUtils.d(TAG_HTTP, "Headers:" + request.getHeaders().toString());
            if (request.getBody() != null) {
                // The content is printed only for string bodies. Other body types show only their
                // content type.
                if (request.getBody() instanceof HTTPRequestStringBody) {
                    LogUtils.d(TAG_HTTP, "Request Body:" + ((HTTPRequestStringBody) request.getBody()).getContent());
                }
                LogUtils.d(TAG_HTTP, "Request ContentType:" + request.getBody().getContentType());
            }
        } catch (Exception e) {
            LogUtils.e(TAG, "", e);
        }
    }

    @Override
    public void interceptResponse(HTTPRequest originalRequest, HTTPRequest request, HTTPResponse response) {
        try {
            // isSuccess selects the log level only; the same fields are logged on both branches.
            if (!response.isSuccess()) {
                LogUtils.e(TAG_HTTP, "<-----------");
                LogUtils.e(TAG_HTTP, "Response from URL:" + originalRequest.getUrl().toString());
                LogUtils.e(TAG_HTTP, "Response Code:" + response.getCode());
                LogUtils.e(TAG_HTTP, "Response Headers:" + response.getHeaders().toString());
                if (response.getBody() != null) {
                    LogUtils.e(TAG_HTTP, "Response ContentType:" + response.getBody().getContentType());
                    //打印回應的文字
                    LogUtils.e(TAG_HTTP, "Response Body:" + response.getBody().getString());
                }
            } else {
                LogUtils.d(TAG_HTTP, "<-----------");
                LogUtils.i(TAG_HTTP, "Response from URL:" + originalRequest.getUrl().toString());
                LogUtils.i(TAG_HTTP, "Response Code:" + response.getCode());
                LogUtils.d(TAG_HTTP, "Response Headers:" + response.getHeaders().toString());
                if (response.getBody() != null) {
                    LogUtils.d(TAG_HTTP, "Response ContentType:" + response.getBody().getContentType());
                    //打印回應的文字
                    LogUtils.d(TAG_HTTP, "Response Body:" + response.getBody().getString());
                }
            }

        } catch (Exception e) {
            LogUtils.e(TAG, "", e);
        }
    }

}
