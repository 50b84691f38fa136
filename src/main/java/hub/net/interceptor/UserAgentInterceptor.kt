/*
 * Sets the User-Agent header on every request from UserAgentStore. If building the value throws,
 * the error is logged and the request is sent with its existing User-Agent.
 */
package hub.net.interceptor

import app.session.UserAgentStore
import app.storage.HubLogger
import okhttp3.Interceptor
import okhttp3.Response
import java.io.IOException

class UserAgentInterceptor : Interceptor {
    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        val builder = chain.request().newBuilder()
        try {
            builder.header("User-Agent", UserAgentStore.buildUserAgent())
        } catch (throwable: Throwable) {
            HubLogger.logThrowable(throwable)
        }

        return chain.proceed(builder.build())
    }
}
