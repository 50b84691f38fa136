package com.garbelix.sdk.jarvis.utils.log.adapter

import android.content.Context
import android.text.TextUtils
import android.util.Log
import com.garbelix.sdk.jarvis.utils.JDeviceUtil
import com.garbelix.sdk.jarvis.utils.JLogUtils
import com.garbelix.sdk.jarvis.utils.log.bean.JLogEntity
import com.garbelix.sdk.jarvis.utils.log.filter.JLogFilter
import com.garbelix.sdk.jarvis.utils.log.format.JLogFormat
import com.garbelix.sdk.jarvis.utils.log.format.JLogcatFormat

/**
 * Log adapter that prints log messages to Android Logcat.
 * Setting the system property LOGCAT_PROPERTY to the app's package name lets every log through;
 * otherwise logs below INFO are only printed in debug mode.
 */
class JLogcatAdapter @JvmOverloads constructor(
        context: Context, logformat: JLogFormat = JLogcatFormat()) :
        JBaseLogAdapter(logformat) {

    companion object {
        const val LOGCAT_PROPERTY: String = "log.tag.gpcsdk.logcat"
    }

    private var isSetSystemProperty = false

    init {
        try {
            // If reading the property throws, the flag stays false and low-priority logs fall back
            // to the debug-mode check.
            val propertyValue = JDeviceUtil.getSystemProperty(LOGCAT_PROPERTY);
            // The match is case-sensitive, so the property must equal the package name exactly.
            if (!TextUtils.isEmpty(propertyValue) &&
                propertyValue.equals(JDeviceUtil.getAppPackageName(context), false)) {
                isSetSystemProperty = true
            }
        }catch (e:Exception){
            e.printStackTrace()
        }

        this.filter = object : JLogFilter {
            override fun onValid(logEntity: JLogEntity): Boolean {
                // VERBOSE and DEBUG sort below INFO, so they pass only in debug mode unless the
                // property flag is set.
                return if (isSetSystemProperty) true
                else if (logEntity.logcatType < Log.INFO) JLogUtils.isDebugMode()
                else true
            }
        }
    }

    override fun logAfterFilter(logEntity: JLogEntity) {
        // The entity's logcatType is used directly as the Logcat priority.
        Log.println(logEntity.logcatType, logEntity.tag, getLogMessage(logEntity))
    }
}
