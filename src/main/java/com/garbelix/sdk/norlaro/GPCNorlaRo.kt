/*
 * Wraps a remote agreement service for one game and user. It fetches the agreements assigned to
 * the user, reports signing status, submits signatures and hands out lazily built signing and
 * termination controllers. Status and signing calls first obtain a web SSO token from the compat
 * proxy and then call the service asynchronously. A per-game, per-user timestamp in local storage
 * lets status requests within 24 hours of the last recorded signing skip the network.
 * setCompatProxy replaces the service and forwards the new service and proxy to any existing
 * controllers.
 */
package com.garbelix.sdk.norlaro

import norlaro.NorlaRoServiceImpl
import android.text.TextUtils
import com.garbelix.sdk.account.ssotoken.GPCSSOTokenCompatProxy
import com.garbelix.sdk.norlaro.bean.GPCNorlaRoFile
import com.garbelix.sdk.norlaro.bean.GPCNorlaRoStatus
import com.garbelix.sdk.norlaro.bean.GPCAssignedAgreements
import com.garbelix.sdk.norlaro.listener.GPCAssignedAgreementsRequestListener
import com.garbelix.sdk.norlaro.listener.GPCSigningListener
import com.garbelix.sdk.norlaro.listener.GPCStatusRequestListener
import com.garbelix.sdk.norlaro.service.NorlaRoService
import com.garbelix.sdk.error.GPCException
import com.garbelix.sdk.utils.factory.MiscFactory
import com.garbelix.sdk.utils.modules.ModulesManager
import com.garbelix.util.LocalStorage

class GPCNorlaRo(val informType: String) {
    /**
     * Timestamps are kept in the profile named by SIGNING_STATUS_PROFILE, under keys built by
     * lastSigningTimestampKey.
     */
    private val storage = LocalStorage(ModulesManager.getContext(), SIGNING_STATUS_PROFILE)

    private var compatProxy: GPCNorlaRoCompatProxy? = GPCNorlaRoDefaultCompatProxy()

    /**
     * Built from the default proxy's game id and secret key, with nulls turned into empty strings;
     * this initializer reads compatProxy, so it must stay below that field.
     */
    private var norlaRoService: NorlaRoService? = MiscFactory.getNorlaRoService(compatProxy?.gameId.orEmpty(), compatProxy?.secretKey.orEmpty())

    /**
     * Cached result of requestAssignedAgreements; only a non-empty agreement list is served from
     * here.
     */
    private var assignedAgreements: GPCAssignedAgreements? = null

    // signing
    private var signingController: GPCNorlaRoController? = null

    private var terminationController: GPCAgreementTerminationController? = null

    /**
     * Answers from the cache with a no-error exception when it holds agreements; otherwise asks
     * the service and stores whatever comes back, so a null or empty reply leads to a fresh
     * request next time.
     */
    fun requestAssignedAgreements(listener: GPCAssignedAgreementsRequestListener) {
        if (assignedAgreements?.agreements.isNullOrEmpty().not()) {
            listener.onResponse(GPCException.noneException(), assignedAgreements)
            return
        }
        norlaRoService!!.requestAssignedAgreementsForSetting(object : GPCAssignedAgreementsRequestListener {
            override fun onResponse(
                    ex: GPCException,
                    assignedAgreements: GPCAssignedAgreements?
            ) {
                this@GPCNorlaRo.assignedAgreements = assignedAgreements
                listener.onResponse(ex, assignedAgreements)
            }

        })

    }

    fun requestStatus(listener: GPCStatusRequestListener) {
        // If the interval between local time and the timestamp of the last signing is within 24 hours, a status is returned directly and no remote request is sent

        var currentTimestamp = System.currentTimeMillis()

        // Example: if the last signing was written at time T, a call at T plus 86,400,000 ms still
        // takes the shortcut below, while a call one millisecond later goes to the network.
        var lastSigningTimestamp = storage.readLong(lastSigningTimestampKey(compatProxy))
        if (currentTimestamp - lastSigningTimestamp <= 1000 * 60 * 60 * 24) {
            val signedStatus = GPCNorlaRoStatus()
            // The returned status carries value 3 and comes with a no-error exception, without any
            // token or service call.
            signedStatus.norlaRoStatusValue = 3
            listener.onResponse(GPCException.noneException(), signedStatus)
            return
        }

        // If compatProxy is null, the safe call skips everything and the listener is never
        // invoked.
        compatProxy?.getSSOTokenForWeb(object : GPCSSOTokenCompatProxy.GPCGetWebSSOTokenListener {
            override fun onComplete(exception: GPCException, webSSOToken: String?) {
                // An empty or null token ends the request: the proxy's exception is wrapped,
                // logged and passed on with a null status.
                if (TextUtils.isEmpty(webSSOToken)) {
                    val exForSSOToken = GPCException.exception("320105", null, null, exception)
                    exForSSOToken.printReadableUniqueCode()
                    listener.onResponse(exForSSOToken, null)
                    return
                }
                norlaRoService!!.requestStatus(webSSOToken, object : GPCStatusRequestListener {
                    override fun onResponse(
                            ex: GPCException,
                            norlaRoStatus: GPCNorlaRoStatus?
                    ) {
                        // Cache the current time as the last signing timestamp when the returned status value is 1
                        if (ex.isOccurred && norlaRoStatus != null && norlaRoStatus.norlaRoStatusValue == 1) {
                            // Writes the same key that the 24-hour check at the top of this method
                            // reads.
                            storage.writeLong(lastSigningTimestampKey(compatProxy), System.currentTimeMillis())
                        }
                        listener.onResponse(ex, norlaRoStatus)
                    }
                })
            }
        })

    }

    /**
     * The new service is built straight from the proxy's game id and secret key, which must not be
     * null. The service and the proxy are then pushed into any controller already created, so
     * later calls stop using the old ones.
     */
    fun setCompatProxy(proxy: GPCNorlaRoCompatProxy) {
        this.compatProxy = proxy
        norlaRoService = NorlaRoServiceImpl(compatProxy?.gameId!!, compatProxy?.secretKey!!)
        if (null != signingController) {
            signingController!!.setNorlaRoService(norlaRoService!!)
        }
        if (null != signingController) {
            signingController!!.setNorlaRoCompatProxy(proxy)
        }
        if (null != terminationController) {
            terminationController!!.setNorlaRoService(norlaRoService!!)
        }
        if (null != terminationController) {
            terminationController!!.setNorlaRoCompatProxy(proxy)
        }
    }

    fun sign(file: GPCNorlaRoFile, listener: GPCSigningListener) {
        // Without agreements there is nothing to send, so the call returns and the listener is not
        // invoked.
        if (file.agreements == null) {
            return
        }
        compatProxy?.getSSOTokenForWeb(object : GPCSSOTokenCompatProxy.GPCGetWebSSOTokenListener {
            override fun onComplete(exception: GPCException, webSSOToken: String?) {
                if (TextUtils.isEmpty(webSSOToken)) {
                    // Same token failure path as in requestStatus, under its own error code.
                    val exForSSOToken = GPCException.exception("320205", null, null, exception)
                    exForSSOToken.printReadableUniqueCode()
                    listener.onSigned(exForSSOToken)
                    return
                }
                // The agreements are passed as a new mutable copy of the file's list.
                norlaRoService!!.sign(
                        webSSOToken,
                        file.agreements!!.toMutableList(),
                        object : GPCSigningListener {
                            override fun onSigned(ex: GPCException) {
                                // Cache the timestamp of the last signing locally
                                if (ex.isNone) {
                                    // Only a signing reported as no error records the time, which
                                    // enables the 24-hour shortcut in requestStatus.
                                    storage.writeLong(lastSigningTimestampKey(compatProxy), System.currentTimeMillis())
                                }
                                listener.onSigned(ex)
                            }
                        })
            }
        })
    }

    /**
     * Creates the controller once, on the first call, with this instance's informType, service and
     * proxy, and later calls return the same controller. The service and proxy must be non-null at
     * creation.
     */
    fun signing(): GPCNorlaRoController {
        if (null == signingController) {
            signingController = GPCNorlaRoController(informType)
            signingController!!.setNorlaRoService(norlaRoService!!)
            if (null != signingController) {
                signingController!!.setNorlaRoCompatProxy(compatProxy!!)
            }
        }
        return signingController!!
    }

    /**
     * Same lazy, single-instance creation as signing(), without an inform type.
     */
    fun termination(): GPCAgreementTerminationController {
        if (null == terminationController) {
            terminationController = GPCAgreementTerminationController()
            terminationController!!.setNorlaRoService(norlaRoService!!)
            if (null != terminationController) {
                terminationController!!.setNorlaRoCompatProxy(compatProxy!!)
            }
        }
        return terminationController!!
    }

    companion object {

        val INFORM_TYPE_KINDLY = "kindly"
        val INFORM_TYPE_ASAP = "asap"

        val LAST_SIGNING_TIMESTAMP = "last_signing_timestamp"

        val SIGNING_STATUS_PROFILE = "signing_status.profile"

        /**
         * Scopes the timestamp to one game and one user; for example, game id g1 and user id u2
         * give last_signing_timestamp_g1_u2. A null proxy or null field appears as the text null.
         */
        fun lastSigningTimestampKey(proxy: GPCNorlaRoCompatProxy?): String {
            return LAST_SIGNING_TIMESTAMP + "_" + proxy?.gameId + "_" + proxy?.userID
        }

    }
}
