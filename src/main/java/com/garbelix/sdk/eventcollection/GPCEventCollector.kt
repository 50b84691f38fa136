/*
 * Sends named events to the event hub client, but only after initialize has run once; events
 * pushed before that are logged as errors and dropped. Every push overload ends in the
 * three-argument deprecatedPush, which wraps the value in a GPCEvent inside an EventPackage, sets
 * the escalation and takes the importance from a matching predefined event. The client is read
 * from eventHubClient at each send, so a caller may swap it at any time, and a null client drops
 * the event with a warning.
 */
package com.garbelix.sdk.eventcollection

import com.garbelix.sdk.eventcollection.bean.GPCEvent
import com.garbelix.sdk.eventcollection.bean.GPCEventEscalation
import com.garbelix.sdk.eventcollection.bean.GPCEventValue
import com.garbelix.sdk.eventcollection.bean.GPCPredefinedEvent
import com.garbelix.sdk.eventcollection.internal.bean.EventPackage
import com.garbelix.sdk.eventcollection.internal.client.EventHubClient
import com.garbelix.util.LogUtils
import org.json.JSONException
import org.json.JSONObject

open class GPCEventCollector(client: EventHubClient?) {

    @Throws(JSONException::class)
    fun push(name: String, value: GPCEventValue) {
        push(name, value, GPCEventEscalation.NONE)
    }

    fun deprecatedPush(name: String, value: JSONObject) {
        deprecatedPush(name, value, GPCEventEscalation.NONE)
    }

    @Throws(JSONException::class)
    fun push(name: String, value: GPCEventValue, escalation: GPCEventEscalation) {
        // The serialized value is turned back into a JSONObject, and any JSONException from that
        // reaches the caller before anything is sent.
        deprecatedPush(name, JSONObject(value.serialize()), escalation)
    }

    fun deprecatedPush(name: String, value: JSONObject, escalation: GPCEventEscalation) {
        if (!hasInit){
            LogUtils.e(TAG, "Have EventCollector initialized yet?")
            return
        }
        val event = GPCEvent(name, value)
        val ep = EventPackage(event)
        ep.escalation = escalation
        // the first predefined event with this name decides the importance
        predefinedEvents?.firstOrNull { it.name == name }?.let {
            ep.importance = it.importance
        }
        client?.send(ep) ?: LogUtils.w(TAG, "EventCollection has not inited")
    }

    fun initialize(predefinedEvents: List<GPCPredefinedEvent>?){
        // A second call is ignored, so the predefined list from the first call stays in force,
        // even if that list was null.
        if (!hasInit){
            LogUtils.d(TAG, "EventCollector initialize")
            this.predefinedEvents = predefinedEvents
            hasInit = true
        }
    }

    var eventHubClient: EventHubClient? = null

    private val client: EventHubClient?
        get() = eventHubClient

    private var hasInit: Boolean = false
    private var predefinedEvents: List<GPCPredefinedEvent>? = null


    companion object{
        const val TAG = "GPCEventCollector"
    }

    init {
        eventHubClient = client
    }
}
