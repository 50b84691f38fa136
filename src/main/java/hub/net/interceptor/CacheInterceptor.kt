/*
 * Stores successful response bodies in the disk cache for requests that carry a Cache-Key header,
 * and passes every response back to the caller unchanged. The request goes on first. The key is
 * then extended by buildCacheKey with query values named in Cache-Param. The body is read from a
 * clone of OkHttp's buffered source, so the caller can still read it. It is stored only when Gson
 * parses it as a transaction response whose error code is 0.
 */
package hub.net.interceptor

import app.storage.HubLogger
import com.google.gson.Gson
import com.google.gson.JsonSyntaxException
import com.google.gson.reflect.TypeToken
import com.syvitia.android.base.service.IGGTransactionResponse
import com.syvitia.android.hub.ga.base.common.utils.DiskCacheManager
import okhttp3.Interceptor
import okhttp3.Request
import okhttp3.Response
import java.io.IOException
import java.nio.charset.Charset

class CacheInterceptor : Interceptor {

    companion object {
    }

    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        val originRequest = chain.request()
        val originResponse = chain.proceed(originRequest)
        // Requests without the key header skip caching entirely.
        val defaultCacheKey = originRequest.header(CACHE_KEY_HEADER) ?: return originResponse
        val cacheKey = buildCacheKey(defaultCacheKey, originRequest)

        // 构建去掉缓存头的请求（构建结果未被使用）
        originRequest.newBuilder().removeHeader(CACHE_KEY_HEADER).removeHeader(CACHE_PARAM_HEADER)
            .build()

        var charset = Charset.forName("UTF-8")

        if (!originResponse.isSuccessful) {
            return originResponse
        }

        val responseBody = originResponse.body()
        val mediaType = responseBody?.contentType()
        val source = responseBody?.source()
        // Pulls the whole body into the source's buffer; reading a clone of that buffer leaves the
        // original bytes unread for the caller.
        source?.request(Long.MAX_VALUE) // Buffer the entire body.
        val buffer = source?.buffer()

        mediaType?.let {
            charset = it.charset(Charset.forName("UTF-8"))
        }
        val bodyString = buffer?.clone()?.readString(charset)

        try {
            // A null parse result, as Gson gives for an empty body, also means nothing is cached.
            val transResp = Gson().fromJson<IGGTransactionResponse<Any?>>(bodyString, CacheResponseTypeToken().type)
                ?: return originResponse
            val error = transResp.error
            val code = error?.code
            // Caching needs a non-null error object whose code is exactly 0; a missing error or a
            // missing code counts as failure.
            val hasError = error == null || code == null || code != 0
            if (hasError) {
                return originResponse
            }
        } catch (e: JsonSyntaxException) {
            // Bodies that are not valid JSON are logged and not cached.
            HubLogger.logThrowable(e)
            return originResponse
        }
        DiskCacheManager.requireInstance().put(cacheKey, bodyString)
        HubLogger.logVerbose("put http cache: $cacheKey -> $bodyString")
        return originResponse
    }

    /**
     * Appends the value of each listed query parameter to the key, in Cache-Param order. Example:
     * key "list", Cache-Param "page,size" and query "page=2&size=10&x=1" give "list_2_10". Names
     * are not trimmed, and pairs that do not split into exactly two parts at '=' are ignored. A
     * parameter that repeats adds one suffix per occurrence.
     */
    fun buildCacheKey(defaultCacheKey: String, request: Request): String {
        var newCacheKey = defaultCacheKey
        val url = request.url().uri()
        val cacheParamList = request.header(CACHE_PARAM_HEADER)
        if (cacheParamList != null) {
            val cacheParams = cacheParamList.split(",")
            for (cacheParam in cacheParams) {
                url.query?.split("&")
                    ?.forEach {
                        val keyValue = it.split("=")
                        if (keyValue.size == 2 && cacheParam == keyValue[0]) {
                            newCacheKey = newCacheKey + "_" + keyValue[1]
                        }
                    }
            }
        }
        return newCacheKey
    }

    /**
     * A named subclass keeps the generic argument at runtime, so Gson can build
     * IGGTransactionResponse<Any?>.
     */
    class CacheResponseTypeToken : TypeToken<IGGTransactionResponse<Any?>>()
}
