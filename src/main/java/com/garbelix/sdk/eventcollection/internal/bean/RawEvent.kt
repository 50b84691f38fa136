/*
 * Captures an event name and JSON value along with the local time and a server time, both fixed at
 * construction.
 */
package com.garbelix.sdk.eventcollection.internal.bean

import com.garbelix.sdk.utils.modules.ServerTimeModule
import com.garbelix.util.LogUtils
import org.json.JSONObject

open class RawEvent(var name: String, var value: JSONObject) {

    val time = System.currentTimeMillis()
    val serverTime = generateServerTime()

    /**
     * Returns the server timestamp only when ServerTimeModule reports it synchronized; otherwise,
     * or if the lookup throws, it returns 0, which EventPacket writes as '0'.
     */
    fun generateServerTime(): Long {
        try {
            with(ServerTimeModule.sharedInstance()) {
                if (isSynchronizedServerTime) {
                    val severTimestamp = getSeverTimestamp()
                    LogUtils.d("AWSKinesisStream", "severTimestamp:" + severTimestamp)
                    return severTimestamp
                } else {
                    LogUtils.d("AWSKinesisStream", "without Async Server Time")
                }
            }
        } catch (e: Exception) {
            LogUtils.e("AWSKinesisStream", "", e)
        }
        return 0L
    }

}
