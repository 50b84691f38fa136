package com.garbelix.sdk.jarvis.utils.log.format

import android.util.Log
import com.garbelix.sdk.jarvis.utils.log.bean.JLogEntity

/**
 * Turns an entry into the text an adapter writes.
 */
interface JLogFormat {
    fun toFormatMessage(entity: JLogEntity): String
}

/**
 * A null throwable gives "", as Log.getStackTraceString does.
 */
fun getStackTraceString(throwable: Throwable?): String = Log.getStackTraceString(throwable)
