/*
 * Callback for a status request, giving the error value and a status that may be null.
 */
package com.garbelix.sdk.norlaro.listener

import com.garbelix.sdk.error.GPCException
import com.garbelix.sdk.norlaro.bean.GPCNorlaRoStatus

interface GPCStatusRequestListener {
    fun onResponse(ex: GPCException, norlaRoStatus: GPCNorlaRoStatus?)
}
