/*
 * Lets a caller fetch the agreements that can be terminated and terminate the signed agreement
 * through a NorlaRoService, using a web SSO token from the compat proxy. Call setNorlaRoService
 * and setNorlaRoCompatProxy first: the service is dereferenced with !!, and a null proxy makes
 * terminate return without ever calling its listener. A successful termination writes 0 to the
 * last-signing timestamp, in the same storage profile and under the same proxy-derived key that
 * GPCNorlaRoController reads. That means the controller's 24-hour postponement no longer applies
 * to the next status request.
 */
package com.garbelix.sdk.norlaro

import android.text.TextUtils
import com.garbelix.sdk.account.ssotoken.GPCSSOTokenCompatProxy
import com.garbelix.sdk.norlaro.bean.GPCAgreementSignedFile
import com.garbelix.sdk.norlaro.bean.GPCAgreementTerminationAlert
import com.garbelix.sdk.norlaro.listener.GPCAssignedAgreementsRequestForTerminationListener
import com.garbelix.sdk.norlaro.listener.GPCTerminateRequestListener
import com.garbelix.sdk.norlaro.service.NorlaRoService
import com.garbelix.sdk.error.GPCException
import com.garbelix.sdk.utils.modules.ModulesManager
import com.garbelix.util.LocalStorage

class GPCAgreementTerminationController {

    private var service: NorlaRoService? = null
    private var proxy: GPCNorlaRoCompatProxy? = null
    private val storage: LocalStorage = LocalStorage(
        ModulesManager.getContext(),
        GPCNorlaRo.SIGNING_STATUS_PROFILE
    )

    fun requestAssignedAgreements(listener: GPCAssignedAgreementsRequestForTerminationListener) {
        // Wraps the caller's listener and forwards all three arguments unchanged; this throws if
        // no service has been set.
        service!!.requestAssignedAgreementsForSigned(object : GPCAssignedAgreementsRequestForTerminationListener {
            override fun onResponse(
                ex: GPCException,
                agreementSignedFile: GPCAgreementSignedFile?,
                agreementTerminationAlert: GPCAgreementTerminationAlert?
            ) {
                listener.onResponse(ex, agreementSignedFile, agreementTerminationAlert)
            }
        })
    }

    fun setNorlaRoService(service: NorlaRoService) {
        this.service = service
    }

    fun setNorlaRoCompatProxy(proxy: GPCNorlaRoCompatProxy?) {
        this.proxy = proxy
    }

    fun terminate(listener: GPCTerminateRequestListener) {
        proxy?.let {
            it.getSSOTokenForWeb (object : GPCSSOTokenCompatProxy.GPCGetWebSSOTokenListener {
                override fun onComplete(exception: GPCException, webSSOToken: String?) {
                    // A null or empty token stops the request here, and the token-fetch exception
                    // becomes the cause of a new exception passed to the listener.
                    if (TextUtils.isEmpty(webSSOToken)) {
                        val exForSSOToken = GPCException.exception("320505", null, null, exception)
                        exForSSOToken.printReadableUniqueCode()
                        listener.onResponse(exForSSOToken)
                    } else {
                        service!!.terminate(webSSOToken!!, object : GPCTerminateRequestListener {
                            override fun onResponse(ex: GPCException) {
                                if (ex.isNone()) {
                                    // Only a result without an exception clears the timestamp; a
                                    // failure leaves the stored value as it was.
                                    storage.writeLong(
                                        GPCNorlaRo.lastSigningTimestampKey(proxy),
                                        0
                                    )
                                }
                                listener.onResponse(ex)
                            }
                        })
                    }
                }
            })
        }
    }
}
