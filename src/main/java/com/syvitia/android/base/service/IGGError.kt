package com.syvitia.android.base.service

/**
 * The error part of a hub API answer: code 0 means success.
 */
class IGGError {
    var code: Int = 0
    var message: String? = null
}
