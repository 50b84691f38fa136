package app.network

import okhttp3.OkHttpClient
import retrofit2.Retrofit

/**
 * The HTTP client and Retrofit of one API host, as request managers take them.
 */
object HttpClientFactory {
    /**
     * One pair per API host; request managers read both from the same instance.
     */
    interface IHttpClients {
        val client: OkHttpClient
        val retrofit: Retrofit
    }
}
