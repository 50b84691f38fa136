/*
 * Decides a player's compliance category and the restrictions that go with it, then reports the
 * outcome through a listener. check asks the real-name verification helper for the player's state
 * and loads the named app config, falling back to a cached result or a backup config when needed.
 * dispatchCompliance parses that config, fills a GPCComplianceStatus and chooses one notifier
 * call: postponing, verifying, guest, adult, minor or error. Each check call creates its own
 * FailbackLog, which records whether cached data was used; after any non-error callback, that
 * record is passed to didFailback. Call setConfigName before check to change which config is
 * loaded.
 */
package com.garbelix.sdk.compliance

import android.content.Context
import app.compliance.defaults.ComplianceDefaults
import com.garbelix.sdk.bean.GPCAppConfig
import com.garbelix.sdk.bean.GPCAppConfigBackup
import com.garbelix.operations.migrate.bean.EasternStandardTime as GPCEasternStandardTime
import com.garbelix.sdk.compliance.bean.GPCComplianceConfig
import com.garbelix.sdk.compliance.bean.GPCComplianceDurationRestriction
import com.garbelix.sdk.compliance.bean.GPCComplianceDurationRestrictionText
import com.garbelix.sdk.compliance.bean.GPCComplianceRestrictions
import com.garbelix.sdk.compliance.bean.GPCComplianceStatus
import com.garbelix.sdk.compliance.bean.GPCComplianceTimeRestriction
import com.garbelix.sdk.compliance.bean.GPCComplianceTimeRestrictionText
import com.garbelix.sdk.error.GPCException
import com.garbelix.sdk.payment.bean.GPCPurchaseRestriction
import com.garbelix.sdk.payment.bean.GPCPurchaseRestrictionText
import com.garbelix.sdk.realname.GPCVerificationPanelListener
import com.garbelix.sdk.realname.GPCVerificationStateListener
import com.garbelix.sdk.realname.bean.GPCRealNameVerificationAppearance
import com.garbelix.sdk.realname.bean.GPCRealNameVerificationResult
import com.garbelix.sdk.realname.bean.GPCRealNameVerificationState
import com.garbelix.sdk.realname.helper.RealNameVerification
import com.garbelix.sdk.service.GPCAppConfigService
import com.garbelix.sdk.utils.factory.MiscFactory
import com.garbelix.sdk.utils.modules.ModulesManager
import com.garbelix.util.LogUtils
import org.json.JSONObject

/**
 * Holds the verification helper from MiscFactory and the config name. Only configName changes
 * after construction.
 */
class GPCCompliance {

    companion object {
        /**
         * Default config name that check passes to loadConfig until setConfigName replaces it.
         */
        const val CONFIG_NAME = "compliance_v4"
        /**
         * Written into a failback entry when fresh data was used; writing it never sets
         * failbackFlag.
         */
        const val LATEST = "latest"
        const val TAG = "GPCCompliance"

        /**
         * Each check call creates one of these, and both async callbacks write to it. It collects
         * "realname" and "config" entries. failbackFlag becomes true only when a cache timestamp
         * was stored successfully.
         */
        class FailbackLog {
            var failbackFlag = false
            val failbackLog = JSONObject()

            /**
             * Logs the error and returns false if put throws. Callers set failbackFlag only on
             * true, so a failed write never marks a fallback.
             */
            fun putLogEntry(name: String, value: String?): Boolean {
                return try {
                    failbackLog.put(name, value)
                    true
                } catch (err: Exception) {
                    LogUtils.e(TAG, "", err)
                    false
                }
            }
        }

        /**
         * Wraps a nullable listener, so with a null listener the notify methods only log the
         * failback and call nothing. Every notify except notifyError calls reportFailback after
         * the category callback.
         */
        class ClearListenerNotifier(val listener: GPCComplianceClearListener?) {
            fun notifyPostponing(status: GPCComplianceStatus, failback: FailbackLog) {
                listener?.onPostponing(status)
                reportFailback(failback)
            }

            fun notifyVerifying(status: GPCComplianceStatus, limitation: GPCComplianceRestrictions?, failback: FailbackLog) {
                listener?.onVerifying(status, limitation)
                reportFailback(failback)
            }

            fun notifyGuest(status: GPCComplianceStatus, limitation: GPCComplianceRestrictions?, failback: FailbackLog) {
                listener?.onGuest(status, limitation)
                reportFailback(failback)
            }

            fun notifyMinor(status: GPCComplianceStatus, limitation: GPCComplianceRestrictions?, failback: FailbackLog) {
                listener?.onMinor(status, limitation)
                reportFailback(failback)
            }

            fun notifyAdult(status: GPCComplianceStatus, failback: FailbackLog) {
                listener?.onAdult(status)
                reportFailback(failback)
            }

            /**
             * Passes default status and restrictions from ComplianceDefaults instead of anything
             * computed so far, and never reports the failback log.
             */
            fun notifyError(ex: GPCException) {
                listener?.onError(ex, ComplianceDefaults.createComplianceStatus(), ComplianceDefaults.createRestrictions())
            }

            /**
             * Example: the realname entry is "latest" and the config came from a backup. The flag
             * is true, the JSON holds both entries, and it is logged as a warning and then passed
             * to didFailback.
             */
            private fun reportFailback(failback: FailbackLog) {
                if (failback.failbackFlag) {
                    val failbackLog = failback.failbackLog.toString()
                    LogUtils.w(TAG, "failback log:$failbackLog")
                    listener?.didFailback(failbackLog)
                }
            }
        }
    }

    private val realNameVerification: RealNameVerification
    /**
     * Read each time check starts a config load, so a change affects only later checks.
     */
    private var configName = CONFIG_NAME

    init {
        realNameVerification = MiscFactory.getRealNameVerification()
    }

    /**
     * Decision order: an unparsable config gives an error; a switched-off config gives postponing;
     * otherwise the feature flags are filled. Any state other than authorized goes to verifying or
     * guest. An authorized non-minor is an adult, and the rest are minors. The notifier is
     * nullable, so with null the decision runs but nothing is reported.
     */
    internal fun dispatchCompliance(
            appconfig: GPCAppConfig?,
            time: GPCEasternStandardTime,
            result: GPCRealNameVerificationResult,
            failback: FailbackLog,
            notifier: ClearListenerNotifier?
    ) {
        // A null appconfig becomes an empty string. Whether that parses is up to parseFromJson,
        // and a null result ends in notifyError.
        val configStr = appconfig?.rawString ?: ""

        val config = GPCComplianceConfig.parseFromJson(configStr)
        if (null == config) {
            notifier?.notifyError(GPCException.exception("330103", "20"))
            return
        }

        LogUtils.d(TAG, config.toString())
        val status = GPCComplianceStatus()
        // Every status sent from here carries the verification result, whatever the branch.
        status.realNameVerificationResult = result
        /**
         * if compliance switch is off, then allow every body to game.
         */
        if (false == config.on) {
            status.realNameVerficationEnable = false
            status.realNameVerficationMode = GPCComplianceStatus.RealnameMode.MODE_GRACEFULLY
            status.isGuestRestrictEnable = false
            status.isMinorsRestrictEnable = false
            notifier?.notifyPostponing(status, failback)
            return
        }

        // Each absent sub-config disables its feature. A present one copies its on flag, and the
        // real-name mode is mapped through RealnameMode.getMode.
        if (null == config.realNameConfig) {
            status.realNameVerficationEnable = false
            status.realNameVerficationMode = GPCComplianceStatus.RealnameMode.MODE_GRACEFULLY
        } else {
            val realnameConfig = config.realNameConfig
            if (null != realnameConfig) {
                status.realNameVerficationEnable = realnameConfig.on
                val mode = GPCComplianceStatus.RealnameMode.getMode(realnameConfig.mode)
                status.realNameVerficationMode = mode
            }
        }
        if (null == config.guestComplianceConfig) {
            status.isGuestRestrictEnable = false
        } else {
            val guestConfig = config.guestComplianceConfig
            if (null != guestConfig) {
                status.isGuestRestrictEnable = guestConfig.on
            }
        }
        if (null == config.minorsComplianceConfig) {
            status.isMinorsRestrictEnable = false
        } else {
            val minorsConfig = config.minorsComplianceConfig
            if (null != minorsConfig) {
                status.isMinorsRestrictEnable = minorsConfig.on
            }
        }

        // Stays null unless the restriction for the chosen category is enabled.
        var limitation: GPCComplianceRestrictions? = null
        // Every non-authorized state, including submitted, takes the guest path. Guest
        // restrictions are built here before the submitted case is split off.
        if (GPCRealNameVerificationState.GPCRealNameVerificationAuthorized != result.state) {
            if (status.isGuestRestrictEnable) {
                limitation = buildGuestRestrictions(result, config)
            }
            // On the guest path the timestamp is set even when guest restrictions are disabled.
            status.timestamp = resolveCurrentTimeMillis(appconfig, time)
            // A submitted player gets guest restrictions only if verifyingConfig exists and
            // asAdult is false. A missing verifyingConfig, or asAdult true, sends null
            // restrictions.
            if (GPCRealNameVerificationState.GPCRealNameVerificationSumbitted == result.state) {
                LogUtils.d(TAG, "player is guest, in verifying.")
                val verifyingConfig = config.verifyingConfig
                if (null != verifyingConfig) {
                    if (false == verifyingConfig.asAdult) {
                        LogUtils.d(TAG, "asGuest")
                        notifier?.notifyVerifying(status, limitation, failback)
                        return
                    }
                }
                LogUtils.d(TAG, "asAdult")
                notifier?.notifyVerifying(status, null, failback)
                return
            } else {
                LogUtils.d(TAG, "player is guest.")
                notifier?.notifyGuest(status, limitation, failback)
                return
            }
        }
        // An authorized adult gets no restrictions, and status.timestamp is not set here.
        if (false == result.isMinor) {
            LogUtils.d(TAG, "player is adult.")
            notifier?.notifyAdult(status, failback)
            return
        }
        // Unlike the guest path, the timestamp is set only when minor restrictions are enabled.
        // Otherwise notifyMinor receives null restrictions.
        if (status.isMinorsRestrictEnable) {
            limitation = buildMinorsRestrictions(result, config)
            status.timestamp = resolveCurrentTimeMillis(appconfig, time)
        }
        LogUtils.d(TAG, "player is minor.")
        notifier?.notifyMinor(status, limitation, failback)
    }

    /**
     * Returns at once; the outcome arrives through listener callbacks. Each call builds a fresh
     * notifier and failback log that are shared by the nested callbacks below.
     */
    fun check(listener: GPCComplianceClearListener?) {
        val notifier = ClearListenerNotifier(listener)
        val failback = FailbackLog()
        // Callbacks fire asynchronously. Exactly one notifier method ends each path.
        realNameVerification.requestState(object : GPCVerificationStateListener {
            override fun onResult(ex: GPCException, result: GPCRealNameVerificationResult?, lastRequestTime: Long) {
                // A null result ends the check with an error that wraps the helper's exception.
                if (null == result) {
                    LogUtils.e(TAG, "realname verification result is null." + ex.code)
                    notifier.notifyError(GPCException.exception("330101", null, "20", ex))
                    return
                }
                // An occurred exception with a non-null result means a cached result is used.
                // lastRequestTime is in milliseconds and is divided to seconds, so 90500 becomes
                // 90 before formatting.
                if (true == ex.isOccurred) {
                    LogUtils.d(TAG, "using realname verification result cache." + ex.code)
                    val cacheTime = GPCEasternStandardTime()
                    cacheTime.initWithTimestampOfSecond(lastRequestTime / 1000)
                    if (failback.putLogEntry("realname", cacheTime.stringValue)) {
                        failback.failbackFlag = true
                    }
                } else {
                    failback.putLogEntry("realname", LATEST)
                }

                // The result is stored before branching, so exempted players are recorded too.
                if (null != ModulesManager.dataCenterModule()) {
                    ModulesManager.dataCenterModule().put("RealnameVerificationState", result)
                }
                // Exempted players skip the config load entirely and are postponed with every
                // check disabled.
                if (GPCRealNameVerificationState.GPCRealNameVerificationExempted == result.state) {
                    LogUtils.d(TAG, "state Exempted")
                    val status = GPCComplianceStatus()
                    status.realNameVerificationResult = result
                    status.realNameVerficationEnable = false
                    status.realNameVerficationMode = GPCComplianceStatus.RealnameMode.MODE_GRACEFULLY
                    status.isGuestRestrictEnable = false
                    status.isMinorsRestrictEnable = false
                    notifier.notifyPostponing(status, failback)
                    return
                }
                val service = GPCAppConfigService()
                // configName is read at this moment, so the latest setConfigName before check
                // applies.
                service.loadConfig(configName, object : GPCAppConfigService.AppConfigListener {
                    override fun onAppConfigLoadFinished(appconfig: GPCAppConfig?, serverTime: GPCEasternStandardTime) {
                        // A fresh config is logged as "latest", and the server time it came with
                        // becomes the time used for timestamps.
                        failback.putLogEntry("config", LATEST)
                        dispatchCompliance(appconfig, serverTime, result, failback, notifier)
                    }

                    // A backup config has its save time recorded and marks a fallback. It is then
                    // dispatched with currentTime instead of a server time.
                    override fun onAppConfigLoadFailed(appConfigBackup: GPCAppConfigBackup?, currentTime: GPCEasternStandardTime, ex: GPCException) {
                        // Without a backup, the error is reported.
                        if (null == appConfigBackup) {
                            LogUtils.e(TAG, "load AppConf Error.")
                            notifier.notifyError(GPCException.exception("330102", null, "20", ex))
                        } else {
                            LogUtils.d(TAG, "load from backup.")
                            val cacheTime = GPCEasternStandardTime()
                            // backupsTimeStamp is in milliseconds; dividing by 1000 gives seconds,
                            // e.g. 5000 becomes 5.
                            cacheTime.initWithTimestampOfSecond(appConfigBackup.backupsTimeStamp / 1000)
                            if (failback.putLogEntry("config", cacheTime.stringValue)) {
                                failback.failbackFlag = true
                            }
                            dispatchCompliance(appConfigBackup.appConf, currentTime, result, failback, notifier)
                        }
                    }
                })
            }
        })
    }

    /**
     * Uses the device clock unless the config is non-local and time carries a timestamp. A null
     * appconfig counts as local. The timestamp is in seconds, so 90 becomes 90000 milliseconds.
     */
    private fun resolveCurrentTimeMillis(appconfig: GPCAppConfig?, time: GPCEasternStandardTime): Long {
        val isLocal: Boolean = appconfig?.isLocalConfig ?: true
        LogUtils.d(TAG, "using server time judge? $isLocal")
        var millis = System.currentTimeMillis()
        val timestamp = time.timestamp
        if (false == isLocal) {
            if (null != timestamp) {
                millis = timestamp * 1000
            }
        }
        return millis
    }

    /**
     * With no guest config, returns restrictions with an empty notice flag and all three parts
     * null. Otherwise the flag is advanceNotice, or empty if that is null. Duration and time
     * restrictions come from the config, and a purchase restriction is added only when paymentCap
     * exists, using paymentCap.text.restricted as its text.
     */
    private fun buildGuestRestrictions(result: GPCRealNameVerificationResult, config: GPCComplianceConfig): GPCComplianceRestrictions {
        val guestComplianceConfig = config.guestComplianceConfig
        if (null == guestComplianceConfig) {
            LogUtils.d(TAG, "Do not find guest compliance config.")
            val limitation = GPCComplianceRestrictions("")
            limitation.duration = null
            limitation.time = null
            limitation.purchase = null
            return limitation
        }
        val flag = guestComplianceConfig.advanceNotice ?: ""
        val limitation = GPCComplianceRestrictions(flag)
        if (null != guestComplianceConfig) {
            limitation.duration = buildDurationRestriction(result, guestComplianceConfig.durationAllowed)
            limitation.time = buildTimeRestriction(guestComplianceConfig.periodAllowed)
            if (null == guestComplianceConfig.paymentCap) {
                limitation.purchase = null
            } else {
                val paymentCap = guestComplianceConfig.paymentCap
                if (null != paymentCap) {
                    limitation.purchase = buildPurchaseRestriction(paymentCap.cap)
                    val purchase = limitation.purchase
                    if (null != purchase) {
                        val restricted = paymentCap.text.restricted
                        purchase.text = GPCPurchaseRestrictionText(restricted)
                    }
                }
            }
        }
        return limitation
    }

    /**
     * Same shape as buildGuestRestrictions, but the purchase cap is chosen from
     * stagedPaymentCap.stages by result.juvenilesLevel. A level with no stage is logged and leaves
     * purchase null, while duration and time are still filled.
     */
    private fun buildMinorsRestrictions(result: GPCRealNameVerificationResult, config: GPCComplianceConfig): GPCComplianceRestrictions {
        val minorsComplianceConfig = config.minorsComplianceConfig
        if (null == minorsComplianceConfig) {
            LogUtils.d(TAG, "Do not find minors compliance config.")
            val limitation = GPCComplianceRestrictions("")
            limitation.duration = null
            limitation.time = null
            limitation.purchase = null
            return limitation
        }
        val flag = config.minorsComplianceConfig?.advanceNotice ?: ""
        val limitation = GPCComplianceRestrictions(flag)
        val minorsConfig = config.minorsComplianceConfig
        if (null != minorsConfig) {
            limitation.duration = buildDurationRestriction(result, minorsConfig.durationAllowed)
            limitation.time = buildTimeRestriction(minorsConfig.periodAllowed)
            if (null == minorsConfig.stagedPaymentCap) {
                limitation.purchase = null
            } else {
                val stagedPaymentCap = minorsConfig.stagedPaymentCap
                if (null != stagedPaymentCap) {
                    if (!stagedPaymentCap.stages.containsKey(result.juvenilesLevel)) {
                        LogUtils.e(TAG, "Do not find stage in config." + result.juvenilesLevel)
                        limitation.purchase = null
                    } else {
                        val stage = stagedPaymentCap.stages[result.juvenilesLevel]
                        if (null != stage) {
                            limitation.purchase = buildPurchaseRestriction(stage.cap)
                            val purchase = limitation.purchase
                            if (null != purchase) {
                                purchase.text = GPCPurchaseRestrictionText(stage.text.restricted)
                            }
                        }
                    }
                }
            }
        }
        return limitation
    }

    /**
     * A null periodAllowed means no time restriction. Otherwise from and to become start and end,
     * along with the alert, executed and restricted texts.
     */
    private fun buildTimeRestriction(periodAllowed: GPCComplianceConfig.PeriodAllowed?): GPCComplianceTimeRestriction? {
        if (null == periodAllowed) {
            return null
        }
        val restriction = GPCComplianceTimeRestriction()
                .apply {
                    this.start = periodAllowed.from
                    this.end = periodAllowed.to
                    this.text = GPCComplianceTimeRestrictionText(
                            periodAllowed.text.alert,
                            periodAllowed.text.executed,
                            periodAllowed.text.restricted)
                }
        return restriction
    }

    /**
     * Picks legalHolidays when result.isHoliday is true and general otherwise, and copies rotation
     * and the four texts. Example: on a holiday with legalHolidays 0.0, duration becomes
     * UNLIMITED; on a normal day with general 1.5, duration is 1.5.
     */
    private fun buildDurationRestriction(result: GPCRealNameVerificationResult, durationAllowed: GPCComplianceConfig.DurationAllowed?): GPCComplianceDurationRestriction? {
        if (null == durationAllowed) {
            return null
        }
        val restriction = GPCComplianceDurationRestriction()
                .apply {
                    text = GPCComplianceDurationRestrictionText(
                            durationAllowed.text.staged,
                            durationAllowed.text.alert,
                            durationAllowed.text.executed,
                            durationAllowed.text.restricted)
                    rotation = durationAllowed.rotation
                    if (result.isHoliday) {
                        // duration == 0 express for no limits here.
                        if (0.0 == durationAllowed.legalHolidays) {
                            duration = GPCComplianceDurationRestriction.UNLIMITED
                        } else {
                            duration = durationAllowed.legalHolidays
                        }
                    } else {
                        // duration == 0 express for no limits here.
                        if (0.0 == durationAllowed.general) {
                            duration = GPCComplianceDurationRestriction.UNLIMITED
                        } else {
                            duration = durationAllowed.general
                        }
                    }
                }
        return restriction
    }

    /**
     * A null cap gives null. Otherwise single, daily and monthly each end up equal to the cap's
     * own value; 0.0 and -1.0 are checked separately but pass through unchanged.
     */
    private fun buildPurchaseRestriction(cap: GPCComplianceConfig.Cap?): GPCPurchaseRestriction? {
        if (null == cap) {
            return null
        }
        val restriction = GPCPurchaseRestriction()
                .apply {
                    single = if (cap!!.single == 0.0) {
                        0.0
                    } else if (cap.single == -1.0) {
                        -1.0
                    } else {
                        cap.single
                    }
                    daily = if (cap.daily == 0.0) {
                        0.0
                    } else if (cap.daily == -1.0) {
                        -1.0
                    } else {
                        cap.daily
                    }
                    monthly = if (cap.monthly == 0.0) {
                        0.0
                    } else if (cap.monthly == -1.0) {
                        -1.0
                    } else {
                        cap.monthly
                    }
                }
        return restriction
    }

    /**
     * Like setAppearance and showRealNameVerificationPanel, this just passes the call to the
     * helper chosen at construction.
     */
    fun closeRealNameVerificationPanel() {
        realNameVerification.closePanel()
    }

    fun setAppearance(appearance: GPCRealNameVerificationAppearance) {
        realNameVerification.setAppearance(appearance)
    }

    /**
     * Affects only checks started after this call, because check reads configName when it loads
     * the config.
     */
    fun setConfigName(configName: String) {
        this.configName = configName
    }

    fun showRealNameVerificationPanel(context: Context, listener: GPCVerificationPanelListener) {
        realNameVerification.showPanel(context, listener)
    }


    /**
     * Only one category callback or onError fires per check. onError always gets non-null default
     * objects. Restrictions in verifying, guest and minor are null when the restriction is off or
     * a submitted player counts as adult. didFailback can follow any callback except onError.
     */
    interface GPCComplianceClearListener {
        fun onError(ex: GPCException, status: GPCComplianceStatus, restrictions: GPCComplianceRestrictions)
        fun onPostponing(status: GPCComplianceStatus)
        fun onVerifying(status: GPCComplianceStatus, restrictions: GPCComplianceRestrictions?)
        fun onGuest(status: GPCComplianceStatus, restrictions: GPCComplianceRestrictions?)
        fun onMinor(status: GPCComplianceStatus, restrictions: GPCComplianceRestrictions?)
        fun onAdult(status: GPCComplianceStatus)
        fun didFailback(log: String)
    }
}
