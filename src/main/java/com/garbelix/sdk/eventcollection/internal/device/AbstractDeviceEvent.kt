/*
 * Base for device events. Subclasses supply the event JSON, its name, a gate on whether to send,
 * and a record update. generate and generateByCondition wrap the value in a GPCInternalEvent under
 * eventName. Callers such as SDKEventHubClient call update only after a successful send. The
 * shared escalation and importance constants set the level for those sends.
 */
package com.garbelix.sdk.eventcollection.internal.device

import android.app.Activity
import android.content.Context
import com.garbelix.sdk.eventcollection.bean.GPCEventEscalation
import com.garbelix.sdk.eventcollection.bean.GPCEventImportance
import com.garbelix.sdk.eventcollection.internal.bean.GPCInternalEvent
import com.garbelix.sdk.eventcollection.internal.bean.RawEvent
import com.garbelix.sdk.jarvis.utils.JSDKMetaUtil as SDKMetaUtil
import com.garbelix.sdk.utils.modules.ContextModule
import com.garbelix.sdk.utils.modules.ModulesManager
import com.garbelix.util.LogUtils
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

abstract class AbstractDeviceEvent(val context: Context) {

    /**
     * 需要返回一个完整的事件json对象
     */
    abstract fun value(activity: Activity?): JSONObject

    /**
     * 事件发送成功后，用该事件json更新记录
     */
    abstract fun update(value: JSONObject)

    /**
     * 用于判断是否允许发送json包
     */
    abstract fun shouldGenerate(value: JSONObject): Boolean

    abstract fun eventName(): String

    open fun generate(activity: Activity?): RawEvent {
        LogUtils.d(TAG, "generate")
        val value = value(activity)
        return GPCInternalEvent(eventName(), value)
    }

    /**
     * The value is built once before the check, so the JSON that passes shouldGenerate is the same
     * JSON that is sent. The method returns null when the value is rejected.
     */
    open fun generateByCondition(activity: Activity?): RawEvent? {
        LogUtils.d(TAG, "generateByCondition")
        val value = value(activity)
        return if (shouldGenerate(value)) {
            GPCInternalEvent(eventName(), value)
        } else null
    }

    @Throws(JSONException::class)
    open fun sdksParts(): JSONArray {
        val meta: ContextModule? = ModulesManager.contextModule()
        val sdks: JSONArray = SDKMetaUtil.getJson(meta?.getSDKMeta())
        return sdks
    }

    companion object {
        private const val TAG = "AbstractDeviceEvent"
        /**
         * Used by SDKEventHubClient for every device event and session event it sends.
         */
        val ESCALATION: GPCEventEscalation = GPCEventEscalation.LEVEL_2
        val IMPORTANCE: GPCEventImportance = GPCEventImportance.CRUCIAL
    }

}
