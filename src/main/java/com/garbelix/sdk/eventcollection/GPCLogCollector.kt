/*
 * Turns log messages into events named "_.log" whose value holds the message under the key
 * "message", and sends them through the event hub client. Each of the five level methods builds
 * the package, fixes its importance and escalation, and hands it to EventCollectionExcutor wrapped
 * in a SendTask. The task keeps the client that was read when the log call was made, so changing
 * eventHubClient later does not redirect messages already handed over.
 */
package com.garbelix.sdk.eventcollection

import com.garbelix.sdk.eventcollection.bean.GPCEvent
import com.garbelix.sdk.eventcollection.bean.GPCEventEscalation
import com.garbelix.sdk.eventcollection.bean.GPCEventImportance
import com.garbelix.sdk.eventcollection.internal.EventCollectionExcutor
import com.garbelix.sdk.eventcollection.internal.bean.EventPackage
import com.garbelix.sdk.eventcollection.internal.client.EventHubClient
import com.garbelix.util.LogUtils
import org.json.JSONException
import org.json.JSONObject

open class GPCLogCollector(client: EventHubClient?) {

    companion object{
        const val TAG = "GPCLogCollector"
        const val LOG_EVENT_NAME = "_.log"
    }

    var eventHubClient: EventHubClient? = null

    private val client: EventHubClient?
        get() = eventHubClient

    init {
        eventHubClient = client
    }

    @Throws(JSONException::class)
    private fun createEventPackage(message: String?):EventPackage{
        val obj = JSONObject()
        // In org.json, putting a null value removes the key, so a null message gives an empty
        // event value.
        obj.put("message",message)
        val event = GPCEvent(LOG_EVENT_NAME, obj)
        return EventPackage(event)
    }

    /**
     * The client is captured at construction; if it is null, the task only logs a warning and the
     * package is lost.
     */
    private class SendTask(private val client: EventHubClient?, private val eventPackage: EventPackage) : Runnable {
        override fun run() {
            client?.send(eventPackage) ?: LogUtils.w(GPCEventCollector.TAG, "EventCollection has not inited")
        }

    }

    private fun send(eventPackage: EventPackage){
        EventCollectionExcutor.instance().execute(SendTask(client,eventPackage))
    }

    @Throws(JSONException::class)
    fun debug(message: String?){
        val ep = createEventPackage(message)
        // debug and info share BASIC importance and differ only in escalation, LEVEL_1 against
        // LEVEL_2.
        ep.importance = GPCEventImportance.BASIC
        ep.escalation = GPCEventEscalation.LEVEL_1
        send(ep)
    }

    @Throws(JSONException::class)
    fun info(message: String?){
        val ep = createEventPackage(message)
        ep.importance = GPCEventImportance.BASIC
        ep.escalation = GPCEventEscalation.LEVEL_2
        send(ep)
    }

    @Throws(JSONException::class)
    fun warn(message: String?){
        val ep = createEventPackage(message)
        // warn and error are both IMPORTANT; error adds LEVEL_1 escalation, while warn keeps NONE.
        ep.importance = GPCEventImportance.IMPORTANT
        ep.escalation = GPCEventEscalation.NONE
        send(ep)
    }

    @Throws(JSONException::class)
    fun error(message: String?){
        val ep = createEventPackage(message)
        ep.importance = GPCEventImportance.IMPORTANT
        ep.escalation = GPCEventEscalation.LEVEL_1
        send(ep)
    }

    @Throws(JSONException::class)
    fun fatal(message: String?){
        val ep = createEventPackage(message)
        // fatal alone uses CRUCIAL importance, with no escalation.
        ep.importance = GPCEventImportance.CRUCIAL
        ep.escalation = GPCEventEscalation.NONE
        send(ep)
    }
}
