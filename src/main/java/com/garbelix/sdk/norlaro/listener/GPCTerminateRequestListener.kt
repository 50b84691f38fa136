/*
 * Callback that reports the outcome of a termination request through its error value.
 */
package com.garbelix.sdk.norlaro.listener

import com.garbelix.sdk.error.GPCException

interface GPCTerminateRequestListener {
    fun onResponse(ex: GPCException)
}
