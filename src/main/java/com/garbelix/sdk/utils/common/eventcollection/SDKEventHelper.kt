/*
 * Turns SDK diagnostics (API failures, payment failures, SSO token failures, OAID timing and
 * free-form logs) into named internal events. Most methods lazily create a shared
 * GPCInternalEventCollection and push through pushWithPlanB. The OAID and pre-init log methods
 * instead go through ModulesManager.eventHub() with delayPush, and drop the event when no hub
 * exists. Each logging method is @Synchronized on the companion object, which serialises lazy
 * creation and pushes. getCollection and setCollection are not synchronized and let callers swap
 * or clear the shared collection.
 */
package com.garbelix.sdk.utils.common.eventcollection

import com.garbelix.sdk.error.GPCException
import com.garbelix.sdk.eventcollection.bean.GPCEventEscalation
import com.garbelix.sdk.eventcollection.bean.GPCEventImportance
import com.garbelix.sdk.eventcollection.internal.GPCInternalEventCollection
import com.garbelix.sdk.eventcollection.internal.bean.EventHubClientType
import com.garbelix.sdk.eventcollection.internal.bean.GPCInternalEvent
import com.garbelix.sdk.utils.modules.ModulesManager
import com.garbelix.util.LogUtils
import org.json.JSONException
import org.json.JSONObject

class SDKEventHelper private constructor() {

    companion object {

        const val TAG = "SDKEventHelper"

        /**
         * Shared by every collection-based method, and stays null until the first such call or an
         * explicit setCollection.
         */
        private var collection: GPCInternalEventCollection? = null

        /**
         * Pushes the event's fields exactly as set; unlike sdkAPIFailedEvent, it does not call
         * sensitiveData first.
         */
        @Synchronized
        fun logEvent(name: String, value: SDKEvent) {
            if (getCollection() == null) {
                setCollection(GPCInternalEventCollection())
            }
            val event = GPCInternalEvent(name, value.toJson())
            collection?.pushWithPlanB(event, GPCEventEscalation.NONE, GPCEventImportance.CRUCIAL)
        }

        /**
         * Does nothing when no event hub is registered, because the collection path is not used
         * here. The hub is checked again right before pushing.
         */
        @Synchronized fun logGenerateOAIDTimeEvent(timeInterval: Long) {
            if (ModulesManager.eventHub() != null) {
                val value = JSONObject()
                try {
                    value.put("oaid_elapsed_time", timeInterval)
                } catch (e: Exception) {
                    LogUtils.i(TAG, "logGenerateOAIDTimeEvent Exception")
                    LogUtils.d(TAG, "", e)
                }
                val event = GPCInternalEvent("sdk.oaid.elapsed_time", value)
                if (ModulesManager.eventHub() != null) {
                    ModulesManager.eventHub().delayPush(
                        EventHubClientType.SDK, event,
                        GPCEventEscalation.NONE, GPCEventImportance.IMPORTANT
                    )
                }
            }
        }

        /**
         * Delegates to the JSONObject overload of logEvent, and this reentry works because the
         * same thread already holds the companion's monitor. The message field carries
         * baseErrorCode rather than a text message, and failures are logged under the GPCSession
         * tag.
         */
        @Synchronized fun logSSOTokenFailedEvent(exception: GPCException, tag: String, traceId: String?) {
            val value = JSONObject()
            try {
                value.put("sdk_module_name", tag)
                value.put("underlying_error_code", exception.code)
                value.put("underlying_error_message", exception.baseErrorCode)
                value.put("trace_id", traceId ?: "")
                logEvent("sdk.account.ssotoken.failover.failed", value)
            } catch (e: Exception) {
                LogUtils.e("GPCSession", "", e)
            }
        }

        /**
         * Masks the event in place before serialising, so the caller's SDKEvent holds masked
         * values afterwards. toJson runs twice, once for the event and once for the debug log.
         */
        @Synchronized fun sdkAPIFailedEvent(value: SDKEvent) {
            if (getCollection() == null) {
                setCollection(GPCInternalEventCollection())
            }
            value.sensitiveData()
            val event = GPCInternalEvent("sdk.api.failed", value.toJson())
            LogUtils.d(TAG, value.toJson().toString())
            collection?.pushWithPlanB(event, GPCEventEscalation.NONE, GPCEventImportance.CRUCIAL)
        }

        /**
         * Wraps a plain string under the key messsage, spelled as it stands, and forwards it to
         * the JSONObject overload, catching that overload's JSONException here.
         */
        @Synchronized fun sdkLog(name: String, value: String) {
            try {
                val json = JSONObject()
                json.put("messsage", value)
                sdkLog(name, json)
            } catch (e: Exception) {
                LogUtils.e(TAG, "", e)
            }
        }

        /**
         * Uses the same payload shape as sdkLog, but sends it with delayPush through the event hub
         * at IMPORTANT importance. With no hub the log is dropped, and JSON errors reach the
         * caller.
         */
        @Synchronized
        @Throws(JSONException::class)
        fun sdkLogBeforeInit(name: String, value: JSONObject) {
            if (ModulesManager.eventHub() != null) {
                val logJson = JSONObject()
                logJson.put("log_name", name)
                logJson.put("log_logs", value.toString())
                val event = GPCInternalEvent("sdk.logs", logJson)
                if (ModulesManager.eventHub() != null) {
                    ModulesManager.eventHub().delayPush(
                        EventHubClientType.SDK, event,
                        GPCEventEscalation.NONE, GPCEventImportance.IMPORTANT
                    )
                }
            }
        }

        @Synchronized fun sdkPayFailEvent(
            paymentType: String?,
            itemId: String?,
            orderId: String?,
            failureType: String?,
            exception: GPCException
        ) {
            try {
                if (getCollection() == null) {
                    setCollection(GPCInternalEventCollection())
                }
                val json = JSONObject()
                json.put("payment_type", paymentType)
                json.put("transaction_item_id", itemId)
                json.put("transaction_order_id", orderId)

                // When isOccurred is false, the failureType string fills both sdk fields and the
                // underlying keys are sent as empty strings.
                if (exception.isOccurred) {
                    json.put("sdk_error_code", exception.code)
                    json.put("sdk_error_message", exception.situation)
                    if (exception.underlyingException != null) {
                        json.put("underlying_error_code", exception.underlyingException!!.code)
                        // Situation and message are joined with no separator, so situation A and
                        // message B give AB.
                        json.put(
                            "underlying_error_message",
                            exception.underlyingException!!.situation +
                                    exception.underlyingException!!.message
                        )
                    } else {
                        json.put("underlying_error_code", "")
                        json.put("underlying_error_message", "")
                    }
                } else {
                    json.put("sdk_error_code", failureType)
                    json.put("sdk_error_message", failureType)
                    json.put("underlying_error_code", "")
                    json.put("underlying_error_message", "")
                }

                val event = GPCInternalEvent("sdk.payment.pay.failed", json)
                LogUtils.d(TAG, json.toString())
                collection?.pushWithPlanB(event, GPCEventEscalation.NONE, GPCEventImportance.CRUCIAL)
            } catch (e: Exception) {
                LogUtils.e(TAG, "", e)
            }
        }

        /**
         * Pushed at escalation LEVEL_1, unlike the NONE used elsewhere here. The underlying code
         * comes from baseErrorCode, and any exception, including one from the !! below, is only
         * logged.
         */
        @Synchronized fun sdkPayInitFailEvent(paymentType: String, ex: GPCException) {
            try {
                if (getCollection() == null) {
                    setCollection(GPCInternalEventCollection())
                }
                val json = JSONObject()
                json.put("payment_type", paymentType)
                json.put("sdk_error_code", ex.code)
                json.put("underlying_error_code", ex.baseErrorCode)
                json.put("sdk_error_message", ex.situation)
                if (ex.underlyingException != null) {
                    json.put("underlying_error_message", ex.underlyingException!!.situation)
                } else {
                    json.put("underlying_error_message", "")
                }

                val event = GPCInternalEvent("sdk.payment.init.failed", json)
                collection!!.pushWithPlanB(event, GPCEventEscalation.LEVEL_1, GPCEventImportance.CRUCIAL)
            } catch (e: Exception) {
                LogUtils.e(TAG, e.toString())
            }
        }

        /**
         * Forwards the JSON as given, with no masking, at NONE escalation and CRUCIAL importance.
         */
        @Synchronized fun logEvent(name: String, value: JSONObject) {
            if (getCollection() == null) {
                setCollection(GPCInternalEventCollection())
            }
            val event = GPCInternalEvent(name, value)
            collection?.pushWithPlanB(event, GPCEventEscalation.NONE, GPCEventImportance.CRUCIAL)
        }

        @Synchronized
        @Throws(JSONException::class)
        fun sdkLog(name: String, value: JSONObject) {
            if (getCollection() == null) {
                setCollection(GPCInternalEventCollection())
            }
            val json = JSONObject()
            json.put("log_name", name)
            // The payload is stored in its string form, so log_logs holds a JSON string, not a
            // nested object.
            json.put("log_logs", value.toString())
            val event = GPCInternalEvent("sdk.logs", json)
            collection?.pushWithPlanB(event, GPCEventEscalation.NONE, GPCEventImportance.CRUCIAL)
        }

        /**
         * These accessors are not synchronized, and setCollection(null) makes the next
         * collection-based logging call create a fresh collection.
         */
        fun getCollection(): GPCInternalEventCollection? = collection

        fun setCollection(collection: GPCInternalEventCollection?) {
            this.collection = collection
        }
    }
}
