/*
 * Each client owns a recorder file and a stream. send names the event with the client's prefix,
 * builds a packet with its level, runs the filters, appends the packet to disk and asks the
 * trigger whether to upload. Uploads run on the shared executor: they read every recorded line,
 * put them on the stream, and after success drop that many lines and tell the trigger. Subclasses
 * supply the prefix and may override packet creation and the lifecycle hooks.
 */
package com.garbelix.sdk.eventcollection.internal.client

import android.app.Activity
import android.content.Context
import com.garbelix.sdk.eventcollection.GPCEventCollectionCompatProxy
import com.garbelix.sdk.eventcollection.bean.GPCEventEscalation
import com.garbelix.sdk.eventcollection.bean.GPCEventImportance
import com.garbelix.sdk.eventcollection.internal.EventCollectionExcutor
import com.garbelix.sdk.eventcollection.internal.EventRecorder
import com.garbelix.sdk.eventcollection.internal.IStreamService
import com.garbelix.sdk.eventcollection.internal.bean.EventCollectionConfig
import com.garbelix.sdk.eventcollection.internal.bean.EventLevels
import com.garbelix.sdk.eventcollection.internal.bean.EventLimitConfig
import com.garbelix.sdk.eventcollection.internal.bean.EventLimitWithIGXIDConfig
import com.garbelix.sdk.eventcollection.internal.bean.EventPackage
import com.garbelix.sdk.eventcollection.internal.bean.EventPacket
import com.garbelix.sdk.eventcollection.internal.bean.RawEvent
import com.garbelix.sdk.eventcollection.internal.bean.SingleEventPacket
import com.garbelix.sdk.eventcollection.internal.filter.EventFilter
import com.garbelix.sdk.eventcollection.internal.filter.PerformanceSnapshotFilter
import com.garbelix.sdk.eventcollection.internal.filter.PerformanceSnapshotTimesCapFilter
import com.garbelix.sdk.eventcollection.internal.packet.EventPacketContextProvider
import com.garbelix.sdk.eventcollection.internal.trigger.UploadingTrigger
import com.garbelix.sdk.utils.modules.ModulesManager
import com.garbelix.util.LogUtils

/**
 * One event stream's client: packets that pass the filters are recorded on disk, and go up to the
 * stream when a trigger fires. In mode OnlyRecord nothing goes up; in mode Close nothing is recorded.
 */
abstract class EventHubClient(
    val context: Context,
    var mode: EventCollectionConfig.Mode,
    val stream: IStreamService?,
    val triggerManager: UploadingTrigger,
    val filters: MutableList<EventFilter>?,
    val provider: EventPacketContextProvider,
    val ip: String?,
    val gameVersionName: String?,
    val gameVersionCode: String?,
    val eventLimitConfig: EventLimitConfig?,
    val vipsEventLimitConfig: EventLimitWithIGXIDConfig?,
    val proxy: GPCEventCollectionCompatProxy
) {
    /** Names of this client's events begin with it. */
    abstract val prefix: String

    open val recorder: EventRecorder by lazy {
        // A prefix starting with "sdk" files the packets under the sdk folder and any other
        // prefix, including "", under the game folder.
        val kind = if (prefix.startsWith("sdk")) "sdk" else "game"
        EventRecorder(ModulesManager.pathModule().fileRootDir + "/EventCollection/" + kind + "/KinesisRecorder")
    }

    fun send(eventPackage: EventPackage) {
        // A missing importance counts as BASIC; together with the escalation it fixes the packet's
        // level bit.
        send(eventPackage.event, eventPackage.escalation, eventPackage.importance ?: GPCEventImportance.BASIC)
    }

    /**
     * Records the event unless the mode or a filter holds it back; true when it was recorded.
     */
    fun send(event: RawEvent, escalation: GPCEventEscalation, importance: GPCEventImportance): Boolean {
        if (mode == EventCollectionConfig.Mode.Close) {
            LogUtils.d(TAG, "closed, dropped: " + event.name)
            return false
        }
        // The prefix is added only once, so resending an event does not stack it: with prefix
        // "sdk_", "login" becomes "sdk_login" and stays so.
        if (!event.name.startsWith(prefix)) {
            event.name = prefix + event.name
        }
        // The packet is built before filtering so filters see the prefixed name and the level.
        val packet = createEventPacket(event, EventLevels.of(importance, escalation))
        // Filters run in order and the first rejection drops the packet; a null list records
        // everything.
        filters?.forEach {
            if (!it.isAcceptable(packet)) {
                LogUtils.d(TAG, "filtered: " + event.name)
                return false
            }
        }
        recorder.save(packet.stringify())
        // The snapshot count grows only after a snapshot is actually recorded.
        if (PerformanceSnapshotFilter.EVENT_NAME == event.name) {
            PerformanceSnapshotTimesCapFilter.CountAdded()
        }
        shouldFlush(packet)
        return true
    }

    /**
     * Uploads what is recorded when a trigger fires for this packet.
     */
    fun shouldFlush(packet: EventPacket) {
        // Only Normal mode uploads; in OnlyRecord, packets pile up on disk until the mode changes.
        if (mode != EventCollectionConfig.Mode.Normal) {
            return
        }
        if (triggerManager.shouldUpload(packet, recorder)) {
            // The upload runs on the executor, so send returns without waiting for network or file
            // work.
            EventCollectionExcutor.instance().execute { upload() }
        }
    }

    private fun upload() {
        val records = recorder.readAll()
        if (records.isEmpty() || stream == null) {
            return
        }
        // On success only the count read is removed, so packets saved during the upload stay; on
        // failure everything stays for the next trigger.
        if (stream.putRecords(records)) {
            recorder.remove(records.size)
            triggerManager.onUploaded()
            LogUtils.d(TAG, "uploaded " + records.size + " records")
        } else {
            LogUtils.w(TAG, "upload failed, " + records.size + " records kept")
        }
    }

    /**
     * Drops every recorded packet that has not gone up yet.
     */
    fun purgeBuffer() {
        // Runs on the executor like uploads, not on the caller's thread.
        EventCollectionExcutor.instance().execute { recorder.clear() }
    }

    open fun createEventPacket(event: RawEvent, level: Int): EventPacket {
        // Each packet takes a new context from the provider, so the ids in it are those current at
        // send time.
        return SingleEventPacket(provider.createEventPacketContext(), event, ip, level, gameVersionName, gameVersionCode)
    }

    open fun onEventHubInit() {
    }

    open fun updateActivity(activity: Activity?) {
    }

    open fun onUserIdChange(olderUserId: String?, newUserId: String) {
    }

    open fun onUserIdChanged(olderUserId: String?, newUserId: String) {
    }

    open fun onGameIdChanged(olderGameId: String?, newGameId: String) {
    }

    open fun onSessionIdChange(original: String?, current: String) {
    }

    open fun onDestroy() {
    }

    companion object {
        private const val TAG = "EventHubClient"
    }
}
