/*
 * Declares three callbacks. The first gets a request alone; the other two get both the original
 * and the processed request, plus either an HTTPResponse or an HTTPException.
 */
package com.garbelix.sdk.service.network.http;

import com.garbelix.sdk.service.network.http.request.HTTPRequest;
import com.garbelix.sdk.service.network.http.response.HTTPResponse;

/**
 * http网络请求的拦截器，可通过重写该类实现对请求的请求前，请求后和请求异常的拦截处理
 */
public interface HTTPInterceptor {

    void interceptRequest(HTTPRequest request);

    void interceptResponse(HTTPRequest request, HTTPRequest processedRequest, HTTPResponse response);

    void interceptException(HTTPRequest request, HTTPRequest processedRequest, HTTPException exception);

}
