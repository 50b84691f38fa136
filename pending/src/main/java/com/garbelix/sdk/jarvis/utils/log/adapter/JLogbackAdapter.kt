package com.garbelix.sdk.jarvis.utils.log.adapter

import HHHTHHHtTtT.HHTHHHHtTH_2
import HHHTHHHtTtT.HHTHHHHt_2
import HHHTHHHtTtT.HHTHHHTHHt_2
import HHTHHHTT.HHHTHHHHHt_2
import HHTHHHTTtt.HHTHHHHtHH_2
import HHTHHHtt.HHHTHHHtH_2
import HTHHtttHt.HHTHHTHHtH_2
import android.content.Context
import ch.qos.logback.classic.Level
import ch.qos.logback.classic.Logger
import com.garbelix.sdk.jarvis.utils.log.bean.JLogEntity
import com.garbelix.sdk.jarvis.utils.log.bean.JLogLevel
import com.garbelix.sdk.jarvis.utils.log.filter.JLogFilter
import java.io.File

/**
 * 增加logback文件打印，设置单个文件大小，文件个数，打印压缩
 */
class JLogbackAdapter(val context: Context, val logStorageDir: String, filter: JLogFilter?)
                        : JBaseLogAdapter(filter = filter) {
    private var logger: Logger? = null

    init {
        try {
            // Stops the shared logging context so this setup replaces any earlier configuration.
            val context = HHTHHTHHtH_2.HHHTHHHHTTt() as HHHTHHHHHt_2
            context.stop()

            val storageDir = logStorageDir
            val dir = File(storageDir)
            // mkdir makes only the last directory, so the parent of logStorageDir must already
            // exist.
            if (!dir.exists()) dir.mkdir()
            val fileAppender = HHTHHHHtTH_2().apply {
                HHTHHtTTtt(true)
                HHTHHTHHTt("$storageDir/log.0.txt")
                HHHTHHHHTTt(context)
            }
            //压缩策略
            val policy = HHTHHHHt_2().apply {
                // Rolled files are zipped as log.1.zip and log.2.zip; the window of 1 to 2 keeps
                // at most two archives.
                HHTHHHtTT("$storageDir/log.%i.zip")
                HHHTHHHtTtT(1)
                HHTHHHtTt(2)
                HHTHHtTttT(fileAppender)
                HHHTHHHHTTt(context)
                start()
            }
            fileAppender.apply { HHTHHTHTtt(policy) }

            //日志输出格式
            val fileEncoder = HHTHHHHtHH_2().apply {
                // Each line is written as the bare message, so level and time appear only if the
                // formatted message already has them.
                HHTHHHttHt("%msg%n")
                HHHTHHHHTTt(context)
                start()
            }
            fileAppender.apply { HHTHHHtTtH(fileEncoder) }

            //单个文件超过2MB时滚动
            val triggeringPolicy = HHTHHHTHHt_2().apply {
                // For example, rolling happens once log.0.txt passes 2L * 1024 * 1024 = 2,097,152
                // bytes.
                HHTHHHtTHt(HHHTHHHtH_2(2L * 1024 * 1024))
                HHHTHHHHTTt(context)
                start()
            }
            fileAppender.apply { HHTHHTHtHH(triggeringPolicy) }
            fileAppender.start()
            // Attaches to the ROOT logger, so other loggers in the same context also write to
            // these files.
            logger = HHTHHTHHtH_2.HHHTHHHHTt("ROOT") as Logger
            logger?.level = Level.ALL
            logger?.addAppender(fileAppender)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun logAfterFilter(logEntity: JLogEntity) {
        // Levels map as BASIC to debug, IMPORTANT to warn and CRUCIAL to error; any other level
        // goes to info.
        if (JLogLevel.BASIC == logEntity.logLevel) {
            logger?.debug(getLogMessage(logEntity))
        } else if (JLogLevel.IMPORTANT == logEntity.logLevel) {
            logger?.warn(getLogMessage(logEntity))
        } else if (JLogLevel.CRUCIAL == logEntity.logLevel) {
            logger?.error(getLogMessage(logEntity))
        } else {
            logger?.info(getLogMessage(logEntity))
        }
    }
}
