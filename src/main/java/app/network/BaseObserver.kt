/*
 * Turns Rx events for a transaction response into five abstract callbacks that subclasses
 * implement. onSubscribe keeps the Disposable so cancel and isRequestDisposed can act on the
 * running request. onNext splits results into success or transaction error, and lets the
 * application consume non-zero error codes first. onError splits failures by network state into
 * request errors or connection errors, and every error is wrapped with the subclass's request tag.
 */
package app.network

import app.rx.StreamObserver
import app.storage.HubLogger
import com.blankj.utilcode.util.NetworkUtils
import com.blankj.utilcode.util.Utils
import com.syvitia.android.base.service.IGGError
import com.syvitia.android.base.service.IGGTransactionResponse
import com.syvitia.android.base.service.IGGUnderlyingError
import com.syvitia.android.base.service.Original
import io.reactivex.disposables.Disposable
import java.net.SocketTimeoutException
import java.util.concurrent.TimeoutException

abstract class BaseObserver<T> : StreamObserver<IGGTransactionResponse<T>> {
    companion object ErrorCodes {
        val code1001: String = "1001"
        val code1002: String = "1002"
        val code1005: String = "1005"
        val code1004: String = "1004"
        val code1003: String = "1003"
    }
    /**
     * Null until onSubscribe runs, so cancel does nothing before then.
     */
    private var disposable: Disposable? = null
    fun cancel() {
        if (disposable != null) {
            disposable?.dispose()
        }
    }

    /**
     * Reports true when no subscription has arrived yet, so RequestManager.clearRequests skips
     * cancelling observers that never started.
     */
    fun isRequestDisposed(): Boolean {
        if (disposable != null) {
            return disposable!!.isDisposed
        }
        return true
    }

    override fun onSubscribe(d: Disposable) {
        disposable = d
    }

    override fun onNext(t: IGGTransactionResponse<T>) {
        val error = t.error
        // A missing error block counts as success, so such responses reach onSuccess.
        if (error == null || error.isSuccess) {
            val data = t.data
            // Payloads implementing Original receive the raw response before onSuccess sees them.
            if (data is Original) {
                data.setRaw(t.raw)
            }
            onSuccess(t.data)
        } else {
            var errorCode: String
            if (error.code != 0) {
                errorCode = "${error.code}"
                if (errorCode.isEmpty()) {
                    errorCode = IGGUnderlyingError.UNKNOWN_ERROR
                }
                // the application may consume the error code itself
                val obj = Utils.getApp()
                // If the Application object implements ErrorCodeHandler and returns true, the
                // error is swallowed and no callback runs. A zero code skips this check and is
                // reported with an empty code string.
                if (obj is ErrorCodeHandler) {
                    if (obj.handleErrorCode(errorCode)) {
                        return
                    }
                }
            } else {
                errorCode = ""
            }
            onTransactionError(
                IGGError.error(
                    getRequestTag(),
                    IGGUnderlyingError(
                        errorCode,
                        error.message
                    )
                ), t
            )
        }
    }

    override fun onError(e: Throwable) {
        HubLogger.logThrowable(e)
        // Connectivity is checked after the failure has happened. Any exception while offline,
        // even a timeout, therefore goes to onConnectionError.
        if (NetworkUtils.isConnected()) {
            when (e) {
                is TimeoutException, is SocketTimeoutException ->
                    onRequestError(
                        IGGError.error(getRequestTag(), IGGUnderlyingError(
                            IGGUnderlyingError.CONNECT_TIME_OUT_ERROR, e)))
                else ->
                    onRequestError(
                        IGGError.error(getRequestTag(), IGGUnderlyingError(
                            IGGUnderlyingError.REQUEST_ERROR, e
                        ))
                    )
            }
        } else {
            onConnectionError(
                IGGError.error(getRequestTag(), IGGUnderlyingError(
                IGGUnderlyingError.UNCONNECTED_ERROR, e)))
        }
    }

    override fun onComplete() {}

    abstract fun onSuccess(t: T?)
    abstract fun getRequestTag() : String
    abstract fun onTransactionError(error: IGGError, t: IGGTransactionResponse<T>)
    abstract fun onRequestError(error: IGGError)
    abstract fun onConnectionError(error: IGGError)
}
