/*
 * Declares event-logging entry points as synchronized functions on the companion of a class whose
 * private constructor blocks outside instances, so each call locks the companion object.
 */
package com.garbelix.operations.migrate.utils.common.eventcollection

import com.garbelix.operations.migrate.error.GPCException

import org.json.JSONObject

class SDKEventHelper private constructor() {

    companion object {

        const val TAG = "SDKEventHelper"

        @Synchronized
        fun logEvent(name:String, value: JSONObject) {}

        @Synchronized
        fun logEvent(name:String, value:SDKEvent) {}

        @Synchronized
        fun logGenerateOAIDTimeEvent(timeInterval:Long) {}

        @Synchronized
        fun sdkAPIFailedEvent(value:SDKEvent) {}

        @Synchronized
        fun logSSOTokenFailedEvent(exception:GPCException, tag:String) {}


    }






}
