package com.garbelix.sdk.eventcollection.internal.client

import android.app.Activity
import android.content.Context
import com.garbelix.sdk.eventcollection.GPCEventCollectionCompatProxy
import com.garbelix.sdk.eventcollection.internal.AWSSDKKinesisStream
import com.garbelix.sdk.eventcollection.internal.bean.EventLimitConfig
import com.garbelix.sdk.eventcollection.internal.bean.EventLimitWithIGXIDConfig
import com.garbelix.sdk.eventcollection.internal.bean.StreamConfig
import com.garbelix.sdk.eventcollection.internal.packet.EventPacketContextProvider
import com.garbelix.sdk.eventcollection.internal.trigger.UploadingTrigger

/**
 * The SDK client used before (or without) the app config's event settings: it sends the SDK's
 * events to the stream named in the local config.
 */
class DefaultEventHubClient(
    activity: Activity?,
    context: Context,
    trigger: UploadingTrigger,
    packetContextProvider: EventPacketContextProvider,
    ip: String?,
    gameVersionName: String?,
    gameVersionCode: String?,
    eventLimitConfig: EventLimitConfig?,
    igxIdEventLimitConfig: EventLimitWithIGXIDConfig?,
    proxy: GPCEventCollectionCompatProxy,
    streamConfig: StreamConfig
) : SDKEventHubClient(
    activity = activity,
    context = context,
    stream = AWSSDKKinesisStream(streamConfig),
    triggerManager = trigger,
    provider = packetContextProvider,
    ip = ip,
    gameVersionName = gameVersionName,
    gameVersionCode = gameVersionCode,
    eventLimitConfig = eventLimitConfig,
    vipsEventLimitConfig = igxIdEventLimitConfig,
    proxy = proxy
)
