package com.garbelix.sdk.service.request.api;

import com.garbelix.sdk.service.network.http.HTTPCall;
import com.garbelix.sdk.service.network.http.HTTPInterceptor;
import com.garbelix.sdk.service.network.http.request.HTTPRequestBody;
import com.garbelix.sdk.service.network.http.request.HTTPRequestConfig;
import com.garbelix.sdk.service.network.http.request.HTTPRequestHeadersDelegate;
import com.garbelix.sdk.service.network.http.request.HTTPRequestWriteListener;

import java.util.Map;

/**
 * Common request interface for the single-link and multi-link clients. Endpoints are relative to
 * the implementation's base address.
 */
public interface HTTPService {
    /**
     * Interceptors are added to the shared HTTP client, so they apply to all later requests made
     * through it.
     */
    void addHTTPInterceptor(HTTPInterceptor interceptor);
    void removeHTTPInterceptor(HTTPInterceptor interceptor);
    /**
     * May be set at any time; it takes effect from the next request on.
     */
    void setHeadersBuilder(APIGatewayHeadersBuilder headersBuilder);

    /**
     * Asynchronous get; the returned HTTPCall stands for the request that was started.
     */
    HTTPCall get(final String endpoint, final Map<String,String> queries, final Map<String, String> customHeads, final HTTPServiceCallback listener);

    /**
     * Same as the get above, plus control over doOutput on the connection.
     */
    HTTPCall get(final String endpoint, final Map<String,String> queries, final Map<String, String> customHeads, boolean enableDoOutput, final HTTPServiceCallback listener);

    /**
     * 同步get请求
     *
     * @param endpoint 相对地址
     * @param queries url携带参数
     * @param customHeads header 请求参数
     * @param enableDoOutput 是否启用 doOutput
     * @param listener 回调
     */
    void getSync(final String endpoint, final Map<String,String> queries, final Map<String, String> customHeads,boolean enableDoOutput, final HTTPServiceCallback listener);

    /**
     * The body is passed as key-value pairs; use the HTTPRequestBody overloads for any other body
     * type.
     */
    HTTPCall post(final String endpoint, final Map<String,String> customHeads, final Map<String, String> body, final HTTPServiceCallback listener);
    
    /**
     * 获取数据 高级用户可以参考使用此方法
     * 在传入的HTTPRequestConfig和HTTPRequestHeadersDelegate情况下使用。
     *
     * @param endpoint  相对地址
     * @param queries   url携带参数
     * @param headers   header 参数
     * @param headersDelegate header请求代理
     * @param httpRequestConfig 请求配置。可以为null
     * @param listener  结果回调
     */
    HTTPCall get(final String endpoint, final Map<String,String> queries, final Map<String, String> headers,
                 final HTTPRequestHeadersDelegate headersDelegate, final HTTPRequestConfig httpRequestConfig,
                 final HTTPServiceCallback listener);

    /**
     * 同步get请求 高级用户可以使用
     * 在传入的HTTPRequestConfig和HTTPRequestHeadersDelegate情况下使用。
     *
     * @param endpoint  相对地址
     * @param queries   url携带参数
     * @param headers   header 参数
     * @param headersDelegate header请求代理
     * @param httpRequestConfig 请求配置。可以为null
     * @param listener  结果回调
     */
    void getSync(final String endpoint, final Map<String,String> queries, final Map<String, String> headers,
                 final HTTPRequestHeadersDelegate headersDelegate, final HTTPRequestConfig httpRequestConfig,
                 final HTTPServiceCallback listener);

    /**
     * post方法 高级使用者可以使用
     * 在传入的HTTPRequestConfig和HTTPRequestHeadersDelegate情况下使用。
     *
     * @param endpoint  相对地址
     * @param headers   header 参数
     * @param body      请求参数
     * @param headersDelegate header请求代理
     * @param httpRequestConfig 请求配置。可以为null
     * @param listener  结果回调
     */
    HTTPCall post(final String endpoint, final Map<String,String> headers, final Map<String, String> body,
                  final HTTPRequestHeadersDelegate headersDelegate, final HTTPRequestConfig httpRequestConfig,
                  final HTTPServiceCallback listener);

    /**
     * 创建带有请求体的post请求方法
     * 使用代理操作headers和定制HttpRequestConfig
     *
     * @param endpoint  相对地址
     * @param headers   header 参数
     * @param queries   url携带参数
     * @param body      请求体
     * @param headersDelegate header请求代理
     * @param httpRequestConfig 请求配置。可以为null
     * @param listener  结果回调
     */
    HTTPCall post(final String endpoint, final Map<String,String> headers, final Map<String, String> queries,
                  final HTTPRequestBody body, final HTTPRequestHeadersDelegate headersDelegate,
                  final HTTPRequestConfig httpRequestConfig,
                  final HTTPServiceCallback listener);

    /**
     * 创建带有请求体的post请求方法
     * 使用代理操作headers和定制HttpRequestConfig
     *
     * @param endpoint  相对地址
     * @param headers   header 参数
     * @param queries   url携带参数
     * @param body      请求体
     * @param headersDelegate header请求代理
     * @param requestWriteListener 请求写入回调
     * @param httpRequestConfig 请求配置。可以为null
     * @param listener  结果回调
     */
    HTTPCall post(final String endpoint, final Map<String,String> headers, final Map<String, String> queries,
                  final HTTPRequestBody body, final HTTPRequestHeadersDelegate headersDelegate,
                  final HTTPRequestWriteListener requestWriteListener, final HTTPRequestConfig httpRequestConfig,
                  final HTTPServiceCallback listener);

    /**
     * 创建带有请求体的post请求方法
     * 使用代理操作headers和定制HttpRequestConfig
     *
     * @param endpoint  相对地址
     * @param headers   header 参数
     * @param body      请求体
     * @param headersDelegate header请求代理
     * @param httpRequestConfig 请求配置。可以为null
     * @param listener  结果回调
     */
    HTTPCall post(final String endpoint, final Map<String,String> headers,
                  final HTTPRequestBody body, final HTTPRequestHeadersDelegate headersDelegate,
                  final HTTPRequestConfig httpRequestConfig,
                  final HTTPServiceCallback listener);
}
