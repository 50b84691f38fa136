package com.syvitia.android.base.service

/**
 * The envelope of a hub API answer: {"error": {"code", "message"}, "data": ...}.
 */
class IGGTransactionResponse<T> {
    var error: IGGError? = null
    var data: T? = null

    val isSuccess: Boolean
        get() = error?.code == 0
}
