/*
 * Callback for the assigned-agreements request, giving the error value and the agreements, which
 * may be null.
 */
package com.garbelix.sdk.norlaro.listener

import com.garbelix.sdk.error.GPCException
import com.garbelix.sdk.norlaro.bean.GPCAssignedAgreements

interface GPCAssignedAgreementsRequestListener {
    fun onResponse(ex: GPCException, assignedAgreements: GPCAssignedAgreements?)
}
