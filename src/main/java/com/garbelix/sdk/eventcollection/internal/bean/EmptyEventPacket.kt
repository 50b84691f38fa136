/*
 * A placeholder packet with empty context, event and version fields that reports zero count and
 * zero length, while keeping version v4 and the 'value' key.
 */
package com.garbelix.sdk.eventcollection.internal.bean

import com.garbelix.sdk.eventcollection.internal.packet.EventPacketContext
import org.json.JSONObject

class EmptyEventPacket : EventPacket(
    EventPacketContext("", "", "", "", ""),
    RawEvent("", JSONObject()),
    "", 0, "", ""
) {

    override val count: Int
        get() = 0

    override val length: Int
        get() = 0

    override val version: String
        get() = "v4"

    override val valueKeyName: String
        get() = "value"

}
