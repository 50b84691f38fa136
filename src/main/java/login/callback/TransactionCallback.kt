/*
 * Adapts Retrofit callbacks for IGGTransactionResponse envelopes into five typed hooks that
 * subclasses implement, using the subclass's apiName to wrap errors. Transport failures go through
 * onFailure, which checks connectivity to pick onOffline or onNetworkFailure. HTTP replies go
 * through onResponse, which sends them to onSuccess or onError depending on the envelope's error
 * code and the HTTP status.
 */
package login.callback

import appcontext.AppContextHolder
import app.error.HubError
import app.storage.HubLogger
import com.syvitia.android.base.service.IGGTransactionResponse
import com.syvitia.android.hub.ga.base.common.utils.NetworkUtils
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import java.net.SocketTimeoutException
import java.util.concurrent.TimeoutException

abstract class TransactionCallback<T> : Callback<IGGTransactionResponse<T>> {

    /**
     * Connectivity is checked at failure time. Offline maps to "-2" and onOffline. Timeouts map to
     * "-3", and any other throwable maps to "-1", both via onNetworkFailure. The !! throws if
     * AppContextHolder holds no context.
     */
    override fun onFailure(call: Call<IGGTransactionResponse<T>>, t: Throwable) {
        HubLogger.logThrowableMessage(t, "${call.request()} called error!")
        if (NetworkUtils.isNetworkAvailable(AppContextHolder.getContext()!!)) {
            if (t is TimeoutException || t is SocketTimeoutException) {
                val underlyingError = HubError.create("-3")
                onNetworkFailure(HubError.createWrapped(apiName, underlyingError))
            } else {
                val underlyingError = HubError.create("-1")
                onNetworkFailure(HubError.createWrapped(apiName, underlyingError))
            }
        } else {
            val underlyingError = HubError.create("-2")
            onOffline(HubError.createWrapped(apiName, underlyingError))
        }
    }

    override fun onResponse(
        call: Call<IGGTransactionResponse<T>>,
        response: Response<IGGTransactionResponse<T>>
    ) {
        // Success requires a non-null body whose error code is exactly 0. Retrofit fills body()
        // only for 2xx replies, and a null error object compares unequal to 0.
        if (
            response.body() != null
            && response.body()?.error?.code == 0
        ) {
            val error = HubError.success()
            onSuccess(error, response.body()!!.data)
            return
        } else if (response.code() >= 500) {
            val underlyingError = HubError.create("-1")
            onError(HubError.createWrapped(apiName, underlyingError), response.body())
        } else {
            // When the body or its error is null, code.toString() yields the text "null". Unlike
            // the branches above, this error is not wrapped with apiName.
            val code = response.body()?.error?.code
            val hubError = HubError.create(code.toString())
            onError(hubError, response.body())
        }
    }

    abstract fun onError(underlyingError: HubError, response: IGGTransactionResponse<T>?)
    abstract val apiName: String
    abstract fun onNetworkFailure(underlyingError: HubError)
    abstract fun onOffline(underlyingError: HubError)
    abstract fun onSuccess(error: HubError, response: T?)
}
