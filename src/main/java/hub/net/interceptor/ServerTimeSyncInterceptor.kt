/*
 * Watches for HTTP 401 responses whose JSON body has type "api_gateway" and the code held in
 * UNAUTHORIZED_CODE_PLACEHOLDER, and then asks ServerTimeModule to resync its clock. The body is
 * read through a cloned buffer, and the response is returned as received in every case.
 */
package hub.net.interceptor

import com.syvitia.android.hub.ga.base.common.utils.ServerTimeModule
import okhttp3.Interceptor
import okhttp3.Response
import org.json.JSONObject
import java.io.IOException
import java.nio.charset.Charset

class ServerTimeSyncInterceptor : Interceptor {

    companion object {
        const val UNAUTHORIZED_CODE_PLACEHOLDER: Long = 80000001
        const val HTTP_UNAUTHORIZED = 401
        const val API_GATEWAY_TYPE = "api_gateway"
    }

    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        val response = chain.proceed(request)
        if (HTTP_UNAUTHORIZED == response.code()) {
            try {
                var charset = Charset.forName("UTF-8")

                val responseBody = response.body()
                val mediaType = responseBody?.contentType()

                val source = responseBody?.source()
                source?.request(Long.MAX_VALUE) // Buffer the entire body.
                val buffer = source?.buffer()

                mediaType?.let {
                    charset = it.charset(Charset.forName("UTF-8"))
                }
                val bodyString = buffer?.clone()?.readString(charset)
                val json = JSONObject(bodyString)
                // optString and optLong give "" and 0 for absent fields, so a body missing either
                // field does not trigger a resync.
                if (API_GATEWAY_TYPE == json.optString("type") && UNAUTHORIZED_CODE_PLACEHOLDER == json.optLong("code")) {
                    ServerTimeModule.getInstance()?.syncServerTime()
                }
            } catch (throwable: Throwable) {
                throwable.printStackTrace()
            }
        }

        return response
    }
}
