/*
 * A packet holding exactly one event, with version v4 and the value stored under 'value'.
 */
package com.garbelix.sdk.eventcollection.internal.bean

import com.garbelix.sdk.eventcollection.internal.packet.EventPacketContext

class SingleEventPacket(context: EventPacketContext,
                        event: RawEvent,
                        ip: String?,
                        level: Int,
                        gameVersionName: String?,
                        gameVersionCode: String?) : EventPacket(context, event, ip, level, gameVersionName, gameVersionCode) {

    /**
     * Each read serializes the whole packet again via stringify and counts its UTF-8 bytes, not
     * its characters.
     */
    override val length: Int get() = stringify().toByteArray().size

    override val count: Int get() = 1

    override val version: String get() = "v4"

    override val valueKeyName: String get() = "value"

}
