/*
 * The game's client adds no prefix, so event names stay as the game gives them and the recorder
 * sits under the game folder. When the event hub starts, it hands the trigger an empty packet, so
 * packets left on disk earlier can go up right away, but only in Normal mode.
 */
package com.garbelix.sdk.eventcollection.internal.client

import android.content.Context
import com.garbelix.sdk.eventcollection.GPCEventCollectionCompatProxy
import com.garbelix.sdk.eventcollection.internal.IStreamService
import com.garbelix.sdk.eventcollection.internal.bean.EmptyEventPacket
import com.garbelix.sdk.eventcollection.internal.bean.EventCollectionConfig
import com.garbelix.sdk.eventcollection.internal.bean.EventLimitConfig
import com.garbelix.sdk.eventcollection.internal.bean.EventLimitWithIGXIDConfig
import com.garbelix.sdk.eventcollection.internal.filter.EventFilter
import com.garbelix.sdk.eventcollection.internal.packet.EventPacketContextProvider
import com.garbelix.sdk.eventcollection.internal.trigger.UploadingTrigger

/**
 * The client of the game's own events (and of the experimental collector).
 */
class GameEventHubClient(
    context: Context,
    mode: EventCollectionConfig.Mode,
    stream: IStreamService?,
    triggerManager: UploadingTrigger,
    filters: MutableList<EventFilter>?,
    provider: EventPacketContextProvider,
    ip: String?,
    gameVersionName: String?,
    gameVersionCode: String?,
    eventLimitConfig: EventLimitConfig?,
    vipsEventLimitConfig: EventLimitWithIGXIDConfig?,
    proxy: GPCEventCollectionCompatProxy
) : EventHubClient(
    context, mode, stream, triggerManager, filters, provider, ip, gameVersionName, gameVersionCode,
    eventLimitConfig, vipsEventLimitConfig, proxy
) {
    override val prefix: String
        get() = ""

    override fun onEventHubInit() {
        shouldFlush(EmptyEventPacket())
    }
}
