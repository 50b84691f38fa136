/*
 * Sends named events straight to the event hub client with the importance and escalation the
 * caller gives, needing no initialize step and no predefined event list. The shorter push and
 * deprecatedPush overloads fill in BASIC importance and NONE escalation, and all of them end in
 * the four-argument deprecatedPush. The client is read from eventHubClient on every send, and a
 * null client drops the event after a warning.
 */
package com.garbelix.sdk.eventcollection

import com.garbelix.sdk.eventcollection.bean.GPCEvent
import com.garbelix.sdk.eventcollection.bean.GPCEventEscalation
import com.garbelix.sdk.eventcollection.bean.GPCEventImportance
import com.garbelix.sdk.eventcollection.bean.GPCEventValue
import com.garbelix.sdk.eventcollection.internal.bean.EventPackage
import com.garbelix.sdk.eventcollection.internal.client.EventHubClient
import com.garbelix.util.LogUtils
import org.json.JSONException
import org.json.JSONObject

class GPCUnmanagedEventCollector(client: EventHubClient?)  {

    @Throws(JSONException::class)
    fun push(name: String, value: GPCEventValue){
        push(name, value, GPCEventImportance.BASIC, GPCEventEscalation.NONE)
    }

    fun deprecatedPush(name: String, value: JSONObject){
        deprecatedPush(name, value, GPCEventImportance.BASIC, GPCEventEscalation.NONE)
    }

    @Throws(JSONException::class)
    fun push(name: String, value: GPCEventValue, importance: GPCEventImportance){
        push(name, value, importance, GPCEventEscalation.NONE)
    }

    fun deprecatedPush(name: String, value: JSONObject, importance: GPCEventImportance){
        deprecatedPush(name, value, importance, GPCEventEscalation.NONE)
    }

    @Throws(JSONException::class)
    fun push(name: String, value: GPCEventValue, importance: GPCEventImportance, escalation: GPCEventEscalation){
        // Turning the serialized value back into a JSONObject can throw JSONException, which
        // reaches the caller and stops the send.
        deprecatedPush(name, JSONObject(value.serialize()), importance, escalation)
    }

    fun deprecatedPush(name: String, value: JSONObject, importance: GPCEventImportance, escalation: GPCEventEscalation){
        val event = GPCEvent(name, value)
        val ep = EventPackage(event)
        // No predefined importance is looked up here, so the importance passed in is the one that
        // gets sent.
        ep.importance = importance
        ep.escalation = escalation
        client?.send(ep) ?: LogUtils.w(TAG, "EventCollection has not inited")
    }

    var eventHubClient: EventHubClient? = null

    private val client: EventHubClient?
        get() = eventHubClient

    companion object{
        const val TAG = "GPCUnmanagedEventCollector"
    }

    init {
        this.eventHubClient = client
    }
}
