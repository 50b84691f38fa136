package com.garbelix.sdk.norlaro.service

import com.garbelix.sdk.norlaro.bean.GPCAgreement
import com.garbelix.sdk.norlaro.listener.GPCAssignedAgreementsRequestForTerminationListener
import com.garbelix.sdk.norlaro.listener.GPCAssignedAgreementsRequestListener
import com.garbelix.sdk.norlaro.listener.GPCSigningListener
import com.garbelix.sdk.norlaro.listener.GPCStatusRequestListener
import com.garbelix.sdk.norlaro.listener.GPCTerminateRequestListener

/**
 * The agreement (policy) calls of the gateway, made with the player's web SSO token.
 */
interface NorlaRoService {
    fun requestStatus(ssoToken: String?, listener: GPCStatusRequestListener)

    fun sign(ssoToken: String?, agreements: MutableList<GPCAgreement>, listener: GPCSigningListener)

    fun terminate(ssoToken: String, listener: GPCTerminateRequestListener)

    fun requestAssignedAgreementsForSetting(listener: GPCAssignedAgreementsRequestListener)

    fun requestAssignedAgreementsForSigned(listener: GPCAssignedAgreementsRequestForTerminationListener)
}
