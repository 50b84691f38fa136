package com.syvitia.android.base.service

/**
 * An error: the error part of a hub API answer (code 0 means success), or one that a request
 * ended with, named by the request's tag and carrying its underlying cause.
 */
class IGGError {
    var code: Int = 0
    var message: String? = null

    /**
     * Transient fields are skipped by Gson, so only code and message are read from the answer.
     */
    @Transient
    var tag: String? = null

    @Transient
    var underlyingError: IGGUnderlyingError? = null

    /**
     * An error built from a request is never a success, even when its code is 0.
     */
    val isSuccess: Boolean
        get() = code == 0 && underlyingError == null

    companion object {
        @JvmStatic
        fun error(tag: String, underlyingError: IGGUnderlyingError): IGGError {
            val error = IGGError()
            error.tag = tag
            error.underlyingError = underlyingError
            // "-2" becomes -2, while a code that is not a number, such as "abc", becomes -1.
            error.code = underlyingError.code.toIntOrNull() ?: -1
            error.message = underlyingError.message
            return error
        }
    }
}
