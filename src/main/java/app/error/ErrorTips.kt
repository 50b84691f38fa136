/*
 * Turns a HubError into user-facing text by picking one error code and looking it up in message
 * tables. resolveMessage, getMessage and getDetailMessage pick the code the same way: the outer
 * error's code when the underlying error's code is CODE_MINUS_ONE, otherwise the underlying
 * error's code, which is null when there is none. The companion's ErrorInfo entries read their
 * string resources on each use, and showError sends the chosen texts to an ErrorView.
 */
package app.error

import android.text.TextUtils
import appcontext.AppContextHolder
import com.syvitia.android.hub.R
import com.syvitia.android.hub.ga.base.common.utils.NetworkUtils
import com.syvitia.android.hub.ga.base.common.utils.ResourceUtils
import java.util.Locale

/**
 *  用于根据错误码,输出对应的提示信息
 */
open class ErrorTips {

    /**
     * Example: createWrapped("1001", create("-1")) is looked up as "1001", while
     * createWrapped("5", create("-3")) is looked up as "-3" and gives the timeout text.
     */
    fun resolveMessage(error: HubError, errorMap: Map<String, String>?, commonTip: String?): String {
        return lookupMessage((if (error.underlyingError != null && HubError.CODE_MINUS_ONE == error.underlyingError!!.code)
            error.code
        else
            error.underlyingError?.code), errorMap, commonTip)
    }


    fun lookupMessage(errorCode: String?, errorMap: Map<String, String>?, commonTip: String?): String {
        // The caller's entries are added after the common ones, so errorMap can replace the text
        // for CODE_MINUS_TWO or CODE_MINUS_THREE; nullable keys let a null code be tested.
        val map = HashMap<String?, String>()
        map.putAll(commonMessages)
        errorMap?.let {
            map.putAll(it)
        }
        // With no match, commonTip is used when given; otherwise the result is the operation_fail
        // text, a colon and the code.
        return if (map.containsKey(errorCode)) {
            map[errorCode]!!
        } else commonTip ?: ResourceUtils.getString(R.string.operation_fail) + ":" + errorCode
    }

    companion object ErrorResolver {
        /**
         * 提供了通用局域信息，使用者有需要可以在取消相关错误码的定义
         */
        private val commonMessages = mapOf<String,String>(
                HubError.CODE_MINUS_TWO to ResourceUtils.getString(R.string.network_unavailable),
                HubError.CODE_MINUS_THREE to ResourceUtils.getString(R.string.network_time_out)
        )

        /**
         * Network codes are checked in resolve before any caller table, so the login and session
         * tables cannot override them.
         */
        private val networkErrorInfos = mapOf<String, ErrorInfo>(
                HubError.CODE_MINUS_TWO to ErrorInfo(R.string.network_unavailable),
                HubError.CODE_MINUS_THREE to ErrorInfo(R.string.network_time_out)
        )

        private val loginErrorInfos = mapOf<String, ErrorInfo>(
                "1" to ErrorInfo(R.string.invalid_login_status)
        )

        private val sessionErrorInfos = mapOf<String, ErrorInfo>(
                "1" to ErrorInfo(R.string.invalid_login_status)
        )

        /**
         * Both defaults set showErrorCode, so code "404" with requestFailInfo gives the
         * request_fail text followed by ":404".
         */
        private val requestFailInfo = ErrorInfo(R.string.request_fail, true)

        private val operationFailInfo = ErrorInfo(R.string.operation_fail, true)

        /**
         * Order is network codes, then the given table, then the default; network entries return
         * their text without the code.
         */
        private fun resolve(errorCode: String?, globalErrorMap: Map<String, ErrorResolver.ErrorInfo>, defaultError: ErrorResolver.ErrorInfo): String {
            if (networkErrorInfos.containsKey(errorCode)) {
                return networkErrorInfos[errorCode]!!.message
            } else if (globalErrorMap.containsKey(errorCode)) {
                return globalErrorMap[errorCode]!!.formatMessage(errorCode)
            }
            return defaultError.formatMessage(errorCode)
        }

        /**
         * Uses the login table with operationFailInfo as fallback; getDetailMessage is the same
         * lookup with the session table and requestFailInfo.
         */
        fun getMessage(error: HubError): String {
            return if (error.underlyingError != null && HubError.CODE_MINUS_ONE == error.underlyingError!!.code) {
                resolve(error.code, ErrorTips.loginErrorInfos, ErrorTips.operationFailInfo)
            } else resolve(error.underlyingError?.code, ErrorTips.loginErrorInfos, ErrorTips.operationFailInfo)
        }

        fun getDetailMessage(error: HubError): String {
            return if (error.underlyingError != null && HubError.CODE_MINUS_ONE == error.underlyingError!!.code) {
                resolve(error.code, ErrorTips.sessionErrorInfos, ErrorTips.requestFailInfo)
            } else resolve(error.underlyingError?.code, ErrorTips.sessionErrorInfos, ErrorTips.requestFailInfo)
        }

        class ErrorInfo(var resId: Int, private val showErrorCode: Boolean = false) {

            val message: String
                get() = ResourceUtils.getString(resId)

            fun formatMessage(errorCode: String?): String {
                val message: String

                if (showErrorCode) {
                    // the code is appended only when it is present and not the literal "null"
                    if (!TextUtils.isEmpty(errorCode)
                            && "null" != errorCode?.toLowerCase(Locale.ENGLISH)) {
                        message = ResourceUtils.getString(resId) + ":" + errorCode
                    } else {
                        message = ResourceUtils.getString(resId)
                    }
                } else {
                    message = this.message
                }

                return message
            }
        }
    }

    /**
     * An underlying CODE_MINUS_TWO or a device without network shows only the network message;
     * other failures show the retry message and the detail text. AppContextHolder must already
     * hold a context, or the non-null assertion throws.
     */
    fun showError(view: ErrorView, error: HubError) {
        if (HubError.CODE_MINUS_TWO == error.underlyingError?.code
                || !NetworkUtils.isNetworkAvailable(AppContextHolder.getContext()!!)) {
            view.showErrorMessage(R.string.network_unavailable)
        } else {
            view.showErrorMessage(R.string.load_fail_and_retry)
            view.showErrorCode(ErrorTips.ErrorResolver.getDetailMessage(error))
        }
    }
}
