/*
 * Appends formatted log lines to a timestamped text file in the app's folder on external storage.
 * Logging is on only if a switch file named jarvis_log_open.txt exists there when the adapter is
 * built. The init block checks for that file once, starts a dedicated HandlerThread, creates a
 * WriteHandler and then sets enable. The installed filter returns enable, so log() drops
 * everything while logging is off. Accepted entries are formatted on the caller's thread and
 * posted as messages, and the background thread appends them to the file in order.
 */
package com.garbelix.sdk.jarvis.utils.log.adapter

import android.content.Context
import android.os.Environment
import android.os.Handler
import android.os.HandlerThread
import android.os.Looper
import android.os.Message
import android.text.TextUtils
import com.garbelix.sdk.jarvis.utils.JDeviceUtil
import com.garbelix.sdk.jarvis.utils.log.bean.JLogEntity
import com.garbelix.sdk.jarvis.utils.log.filter.JLogFilter
import java.io.File
import java.io.FileWriter
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * 保存日志到本地，通过本地文件判断开关
 */
class JFileLogAdapter(val context: Context) : JBaseLogAdapter() {
    private var enable: Boolean = false
    /**
     * Assigned only in the switch-file branch, just before enable becomes true, so the filter
     * keeps log() from reaching it otherwise.
     */
    private lateinit var handler: Handler

    init {
        try {
            filter = object : JLogFilter {
                override fun onValid(logEntity: JLogEntity): Boolean {
                    return enable
                }
            }
            // An empty package name skips the setup entirely, leaving enable false.
            val packageName = JDeviceUtil.getAppPackageName(context)
            if (!TextUtils.isEmpty(packageName)) {
                val basePath = "${Environment.getExternalStorageDirectory().absolutePath}${File.separator}$packageName${File.separator}"
                val logSwitchFilename = "${basePath}jarvis_log_open.txt"
                if (File(logSwitchFilename).exists()) {
                    // The name is jarvis_log_ followed by the construction time in yyyyMMddHHmm,
                    // so adapters built in the same minute share one file.
                    val filename = String.format(
                        "jarvis_log_%s.txt",
                        SimpleDateFormat(
                            "yyyyMMddHHmm",
                            Locale.US
                        ).format(Date())
                    ).also {
                        val ht = HandlerThread("GPC_FileLogger_Thread")
                        ht.start()
                        handler =
                            WriteHandler(ht.looper, "$basePath$it")
                    }
                    enable = true
                } else {
                    enable = false
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
            // Any setup failure turns logging off, and the filter then rejects every entry.
            enable = false
        }
    }

    override fun logAfterFilter(logEntity: JLogEntity) {
        // obtainMessage(0, text) stores the formatted string in obj, and WriteHandler casts it
        // back to String.
        handler.run { sendMessage(obtainMessage(0, getLogMessage(logEntity))) }
    }

    class WriteHandler(
        looper: Looper,
        var filePath: String
    ) :
        Handler(looper) {

        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            try {
                val log = msg.obj as String
                var writer: FileWriter? = null
                val file = File(filePath)
                if (!file.exists()) file.createNewFile()
                try {
                    // Opens the file in append mode and closes it after each line, so every
                    // message reopens the file and earlier lines are kept.
                    writer = FileWriter(file, true)
                    writer.append("$log\n")
                    writer.flush()
                    writer.close()
                } catch (e: IOException) {
                    if (writer != null) {
                        try {
                            writer.flush()
                            writer.close()
                        } catch (ignored: IOException) {
                        }
                    }
                }
            } catch (ignored: Exception) {
            }
        }
    }
}
