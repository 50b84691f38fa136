/*
 * Callback for the signed-agreements request made before termination. It gives the error value
 * plus the signed file and the termination alert, either of which may be null.
 */
package com.garbelix.sdk.norlaro.listener

import com.garbelix.sdk.error.GPCException
import com.garbelix.sdk.norlaro.bean.GPCAgreementSignedFile
import com.garbelix.sdk.norlaro.bean.GPCAgreementTerminationAlert

interface GPCAssignedAgreementsRequestForTerminationListener {
    fun onResponse(
        ex: GPCException,
        agreementSignedFile: GPCAgreementSignedFile?,
        agreementTerminationAlert: GPCAgreementTerminationAlert?
    )
}
