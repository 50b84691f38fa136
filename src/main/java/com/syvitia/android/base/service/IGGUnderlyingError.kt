package com.syvitia.android.base.service

/**
 * The cause of a request's error: the server's code, or one of the local codes below, with its
 * message or exception.
 */
class IGGUnderlyingError(val code: String, val message: String?, val exception: Throwable? = null) {
    constructor(code: String, exception: Throwable) : this(code, exception.message, exception)

    companion object {
        // The local codes are negative numbers, so IGGError.error turns them into the same ints,
        // for example "-2" into -2.
        const val UNKNOWN_ERROR = "-1"
        const val UNCONNECTED_ERROR = "-2"
        const val CONNECT_TIME_OUT_ERROR = "-3"
        const val REQUEST_ERROR = "-4"
    }
}
