/*
 * Holds an error code and an optional wrapped inner error, built only through the companion
 * factories because the constructor is private. Success means the code equals SUCCESS_CODE.
 */
package app.error

import android.text.TextUtils
import java.util.Locale

class HubError private constructor(val code: String) {
    var underlyingError: HubError? = null

    val fullCode: String?
        get() {
            var code: String? = code
            if (underlyingError != null) {
                // Only one level is joined, using the inner error's own code: outer "1001" over
                // inner "-1" gives "1001--1".
                code = String.format(Locale.US, "%s-%s", code, underlyingError!!.code)
            }
            return code
        }


    val isSuccess: Boolean
        get() = TextUtils.equals(code, SUCCESS_CODE)

    val isFailure: Boolean
        get() = !TextUtils.equals(code, SUCCESS_CODE)

    companion object {
        const val SUCCESS_CODE = "0"
        const val CODE_MINUS_ONE = "-1"
        const val CODE_MINUS_TWO = "-2"
        const val CODE_MINUS_THREE = "-3"
        const val DEFAULT_CODE_OFFSET = 80000001

        fun success(): HubError {
            return HubError(SUCCESS_CODE)
        }

        fun create(code: String): HubError {
            return HubError(code)
        }

        fun createWrapped(code: String, underlyingError: HubError): HubError {
            val error = HubError(code)
            error.underlyingError = underlyingError
            return error
        }
    }

}
