package com.syvitia.android.base.service

/**
 * The envelope of a hub API answer: {"error": {"code", "message"}, "data": ...}; raw is the answer's
 * JSON where a converter keeps it.
 */
class IGGTransactionResponse<T> {
    var error: IGGError? = null
    var data: T? = null

    @Transient
    var raw: String? = null

    /**
     * A missing error part counts as a failure, not a success.
     */
    val isSuccess: Boolean
        get() = error?.code == 0
}
