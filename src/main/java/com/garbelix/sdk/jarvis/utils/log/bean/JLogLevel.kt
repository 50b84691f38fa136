/*
 * Groups Android Logcat priorities into three levels, whose names the default formatter prints.
 */
package com.garbelix.sdk.jarvis.utils.log.bean

import android.util.Log

enum class JLogLevel(val levelName: String) {
    BASIC("BASIC"),
    IMPORTANT("IMPORTANT"),
    CRUCIAL("CRUCIAL");

    companion object {
        fun createFromLogType(logType: Int): JLogLevel {
            // Values outside VERBOSE to ASSERT also map to CRUCIAL, the same as Log.ERROR.
            return when (logType) {
                Log.VERBOSE -> BASIC
                Log.DEBUG -> BASIC
                Log.INFO -> IMPORTANT
                Log.WARN -> IMPORTANT
                Log.ERROR -> CRUCIAL
                Log.ASSERT -> CRUCIAL
                else -> CRUCIAL
            }
        }
    }
}
