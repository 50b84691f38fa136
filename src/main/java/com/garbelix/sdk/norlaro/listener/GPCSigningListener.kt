/*
 * Callback that reports the outcome of signing agreements through its error value.
 */
package com.garbelix.sdk.norlaro.listener

import com.garbelix.sdk.error.GPCException

interface GPCSigningListener {
    fun onSigned(ex: GPCException)
}
