/*
 * Turns lifecycle callbacks from EventHubClient into SDK device events and a session event, which
 * are sent through the inherited send with the fixed escalation and importance from
 * AbstractDeviceEvent. Every device send first reads deviceEvent, which builds a new plain or
 * detailed generator according to whether the current user ID is on the VIP list and what the
 * matching limit config allows. When a send succeeds, update records the sent JSON; when it fails,
 * the record is left unchanged. The held activity is replaced by updateActivity and cleared in
 * onDestroy, so generators may receive null.
 */
package com.garbelix.sdk.eventcollection.internal.client

import android.app.Activity
import android.content.Context
import android.text.TextUtils
import com.garbelix.sdk.eventcollection.GPCEventCollectionCompatProxy
import com.garbelix.sdk.eventcollection.internal.IStreamService
import com.garbelix.sdk.eventcollection.internal.bean.EmptyEventPacket
import com.garbelix.sdk.eventcollection.internal.bean.EventCollectionConfig
import com.garbelix.sdk.eventcollection.internal.bean.EventLimitConfig
import com.garbelix.sdk.eventcollection.internal.bean.EventLimitWithIGXIDConfig
import com.garbelix.sdk.eventcollection.internal.bean.EventPacket
import com.garbelix.sdk.eventcollection.internal.bean.EventWithCompositeValuePacket
import com.garbelix.sdk.eventcollection.internal.bean.GPCInternalEvent
import com.garbelix.sdk.eventcollection.internal.bean.RawEvent
import com.garbelix.sdk.eventcollection.internal.device.AbstractDeviceEvent
import com.garbelix.sdk.eventcollection.internal.device.GeneralGenerativeRule
import com.garbelix.sdk.eventcollection.internal.device.SDKDeviveDetailedEvent
import com.garbelix.sdk.eventcollection.internal.device.SDKDeviveEvent
import com.garbelix.sdk.eventcollection.internal.filter.EventFilter
import com.garbelix.sdk.eventcollection.internal.packet.EventPacketContextProvider
import com.garbelix.sdk.eventcollection.internal.trigger.UploadingTrigger
import com.garbelix.util.LogUtils
import org.json.JSONObject

open class SDKEventHubClient(
    activity: Activity?,
    context: Context,
    mode: EventCollectionConfig.Mode = EventCollectionConfig.Mode.Normal,
    stream: IStreamService? = null,
    triggerManager: UploadingTrigger,
    filters: ArrayList<EventFilter>? = null,
    provider: EventPacketContextProvider,
    ip: String?,
    gameVersionName: String?,
    gameVersionCode: String?,
    eventLimitConfig: EventLimitConfig?,
    vipsEventLimitConfig: EventLimitWithIGXIDConfig?,
    proxy: GPCEventCollectionCompatProxy
) : EventHubClient(
    context,
    mode,
    stream,
    triggerManager,
    filters,
    provider,
    ip,
    gameVersionName,
    gameVersionCode,
    eventLimitConfig,
    vipsEventLimitConfig,
    proxy
) {

    /**
     * Passed as-is to the device event generators; it is null after onDestroy or when the client
     * was built without an activity.
     */
    var activity: Activity? = activity
    /**
     * Called only from onEventHubInit; it sends only when the generator's shouldGenerate accepts
     * the current value. The record is updated only after send returns true, so a failed send
     * leaves the old record for the next check.
     */
    private fun sendDeviceEventByCondition() {
        //仅发送SDK的DeviceEvent
        val sdkDeviceEvent = deviceEvent
        sdkDeviceEvent.generateByCondition(activity)?.let {
            LogUtils.d(TAG, "should send DeviceEvent.")
            if (send(it, AbstractDeviceEvent.ESCALATION, AbstractDeviceEvent.IMPORTANCE)) {
                sdkDeviceEvent.update(it.value)
                LogUtils.d(TAG, "record device Event success.")
            } else {
                LogUtils.e(TAG, "record device Event error!!")
            }
        } ?: run {
            LogUtils.d(TAG, "should not send DeviceEvent!")
        }
    }

    /**
     * Each packet gets a fresh context from the provider, plus the ip, level and game version
     * strings held by the base class.
     */
    override fun createEventPacket(event: RawEvent, level: Int): EventPacket {
        return EventWithCompositeValuePacket(
            provider.createEventPacketContext(),
            event,
            ip,
            level,
            gameVersionName,
            gameVersionCode
        )
    }

    /**
     * A getter, so every read builds a new generator; callers read it once into a local so that
     * the same instance generates the value and later updates its record.
     */
    val deviceEvent: AbstractDeviceEvent
        get() {
            //是否需要生成详细事件
            var isSDKDetail = false

            //vip列表生效状态
            var isVipValid = false
            vipsEventLimitConfig?.let {
                LogUtils.d(TAG, "")
                // A VIP match needs a non-empty user ID and an exact, case-sensitive entry, so
                // user ID "abc" does not match list entry "ABC".
                if (it.userIds != null && !TextUtils.isEmpty(proxy.userID)) {
                    for (vipUserID in it.userIds) {
                        if (proxy.userID.equals(vipUserID, ignoreCase = false)) {
                            LogUtils.d(TAG, "Is vip player")
                            isVipValid = true
                            break
                        }
                    }
                }
            }

            // VIP users read vipsEventLimitConfig and others read eventLimitConfig. The flag is
            // taken only when isSDKDetailValid is set, and only isSDKDetail == 1 selects the
            // detailed event; 0 or 2, an invalid flag or a null config gives the plain event.
            if (!isVipValid) {
                //普通用户
                eventLimitConfig?.let {
                    if (it.isSDKDetailValid) {
                        isSDKDetail = 1 == it.isSDKDetail
                        LogUtils.d(TAG, "eventLimitConfig isSDKDetailValid:$isSDKDetail")
                    }
                }
            } else {
                //vip
                vipsEventLimitConfig?.let {
                    if (it.isSDKDetailValid) {
                        isSDKDetail = 1 == it.isSDKDetail
                        LogUtils.d(TAG, "vipsEventLimitConfig isSDKDetailValid:$isSDKDetail")
                    }
                }
            }

            return if (!isSDKDetail) {
                LogUtils.d(TAG, "SDKDeviveEvent")
                val ruleNgSum = GeneralGenerativeRule(context, provider)
                SDKDeviveEvent(context, ruleNgSum)
            } else {
                LogUtils.d(TAG, "SDKDeviveDetailedEvent")
                val ruleNgSum = GeneralGenerativeRule(context, provider)
                SDKDeviveDetailedEvent(context, ruleNgSum)
            }
        }

    override fun onDestroy() {
        super.onDestroy()
        this.activity = null
    }

    /**
     * Runs the conditional device send first, then calls shouldFlush with an empty packet, which
     * adds no event of its own.
     */
    override fun onEventHubInit() {
        LogUtils.d(TAG, "onEventHubInit")
        sendDeviceEventByCondition()
        shouldFlush(EmptyEventPacket())
    }

    override val prefix: String
        get() = "sdk."

    /**
     * Sends unconditionally on every game ID change, without the shouldGenerate check.
     */
    override fun onGameIdChanged(olderGameId: String?, newGameId: String) {
        LogUtils.d(TAG, "onGameIdChanged: $olderGameId, $newGameId")
        sendDeviceEvent()
    }

    override fun onSessionIdChange(original: String?, current: String) {
        LogUtils.d(TAG, "onSessionIdChange: $original, $current")
        sendGameSessionEvent()
    }

    override fun onUserIdChange(olderUserId: String?, newUserId: String) {
        LogUtils.d(TAG, "onIGXIdChanged: $olderUserId, $newUserId")
        // Sends only on the empty-to-non-empty change: null to "u1" sends, but "u1" to "u2" does
        // not here. onUserIdChanged sends on every change.
        if (TextUtils.isEmpty(olderUserId) && !TextUtils.isEmpty(newUserId)) { //由空变为非空
            LogUtils.d(TAG, "sendDeviceEvent user first login")
            sendDeviceEvent()
        }
    }

    override fun onUserIdChanged(olderUserId: String?, newUserId: String) {
        LogUtils.d(TAG, "onUserIdChanged: $olderUserId, $newUserId")
        sendDeviceEvent()
    }

    /**
     * Unlike sendDeviceEventByCondition, this skips shouldGenerate and always sends.
     */
    fun sendDeviceEvent() {
        val sdkDeviceEvent = deviceEvent
        val raw = sdkDeviceEvent.generate(activity)
        if (send(raw, AbstractDeviceEvent.ESCALATION, AbstractDeviceEvent.IMPORTANCE)) {
            sdkDeviceEvent.update(raw.value)
            LogUtils.d(TAG, "record device Event success.")
        } else {
            LogUtils.e(TAG, "record device Event error!!")
        }
    }

    fun sendGameSessionEvent() {
        // The payload is an empty JSON object, and the result of send is ignored, so no failure is
        // logged.
        val raw: RawEvent = GPCInternalEvent("sdk.game.session.created", JSONObject())
        send(raw, AbstractDeviceEvent.ESCALATION, AbstractDeviceEvent.IMPORTANCE)
    }

    /**
     * Keeps the local copy in step with the base class, so later generators receive the new
     * activity.
     */
    override fun updateActivity(activity: Activity?) {
        super.updateActivity(activity)
        this.activity = activity
    }

    companion object {
        private const val TAG = "SDKEventHubClient"
    }

}
