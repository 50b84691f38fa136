/*
 * Builds the JSON text for one event packet: stringify places the subclass's version, an event
 * object, the context's own JSON and an app object under one root. Subclasses supply count,
 * length, version and the key that holds the event value.
 */
package com.garbelix.sdk.eventcollection.internal.bean

import com.garbelix.sdk.eventcollection.internal.packet.EventPacketContext
import com.garbelix.util.TimeUtils
import org.json.JSONObject

abstract class EventPacket(val context: EventPacketContext, val event: RawEvent, val ip: String?, val level: Int, val gameVersionName: String?, val gameVersionCode: String?) {

    abstract val count: Int

    abstract val length: Int

    abstract val version: String

    abstract val valueKeyName: String

    private fun createEventJsonObject(): JSONObject {
        val eventJsonObject = JSONObject()
        eventJsonObject.put("name", event.name)
        eventJsonObject.put("level", level)
        eventJsonObject.put("time", TimeUtils.formatTimeWithDecimalPoint3(event.time))
        eventJsonObject.put("ip", ip)
        eventJsonObject.put("lifecycle_id", context.getLifecycleId())

        // A server time of 0 means none was available and is written as the string '0'; any other
        // value uses the same formatter as time.
        if (0L == event.serverTime) {
            eventJsonObject.put("server_time", "0")
        } else {
            eventJsonObject.put("server_time", TimeUtils.formatTimeWithDecimalPoint3(event.serverTime))
        }

        eventJsonObject.put(valueKeyName, event.value)
        return eventJsonObject
    }

    private fun createAppJsonObject(): JSONObject {
        val appJsonObject = JSONObject()
        // Joins name and code with '/', so '1.0' and '5' give '1.0/5', and a null part appears as
        // 'null'.
        appJsonObject.put("version", gameVersionName + "/" + gameVersionCode)
        return appJsonObject
    }

    fun stringify(): String {
        val packetJsonObject = JSONObject()
        packetJsonObject.put("version", version)
        packetJsonObject.put("event", createEventJsonObject())
        packetJsonObject.put("context", context.toJsonObject())
        packetJsonObject.put("app", createAppJsonObject())
        return packetJsonObject.toString()
    }

}
