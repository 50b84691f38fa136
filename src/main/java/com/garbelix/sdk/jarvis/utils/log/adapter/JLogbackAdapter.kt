/*
 * Routes log entries into Logback. It writes to log.0.txt in the given directory and rolls older
 * content into log.1.zip and log.2.zip. The init block stops the shared LoggerContext, builds a
 * RollingFileAppender with a fixed-window rolling policy, a message-only encoder and a 2 MB size
 * trigger, and attaches the appender to the root logger at level ALL. logAfterFilter maps each
 * JLogLevel to a Logback level. If setup throws, logger stays null and every later log call does
 * nothing.
 */
package com.garbelix.sdk.jarvis.utils.log.adapter

import ch.qos.logback.core.rolling.RollingFileAppender
import ch.qos.logback.core.rolling.FixedWindowRollingPolicy
import ch.qos.logback.core.rolling.SizeBasedTriggeringPolicy
import ch.qos.logback.classic.LoggerContext
import ch.qos.logback.classic.encoder.PatternLayoutEncoder
import ch.qos.logback.core.util.FileSize
import org.slf4j.LoggerFactory
import ch.qos.logback.classic.spi.ILoggingEvent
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
            // This local context shadows the Android Context parameter, so every setContext below
            // receives the Logback LoggerContext.
            val context = LoggerFactory.getILoggerFactory() as LoggerContext
            // stop() resets the shared context, clearing earlier configuration before this setup
            // adds its own appender.
            context.stop()

            val storageDir = logStorageDir
            val dir = File(storageDir)
            // mkdir creates only the final directory, so the parent of logStorageDir must already
            // exist.
            if (!dir.exists()) dir.mkdir()
            val fileAppender = RollingFileAppender<ILoggingEvent>().apply {
                setAppend(true)
                setFile("$storageDir/log.0.txt")
                setContext(context)
            }
            //压缩策略
            val policy = FixedWindowRollingPolicy().apply {
                setFileNamePattern("$storageDir/log.%i.zip")
                // Indices 1 to 2 keep at most two archives, and the .zip suffix in the pattern
                // makes Logback compress each rolled file.
                setMinIndex(1)
                setMaxIndex(2)
                setParent(fileAppender)
                setContext(context)
                start()
            }
            fileAppender.apply { setRollingPolicy(policy) }

            //日志输出格式
            val fileEncoder = PatternLayoutEncoder().apply {
                setPattern("%msg%n")
                setContext(context)
                start()
            }
            fileAppender.apply { setEncoder(fileEncoder) }

            //单个文件超过2MB时滚动
            val triggeringPolicy = SizeBasedTriggeringPolicy<ILoggingEvent>().apply {
                // 2L * 1024 * 1024 = 2,097,152 bytes per active file before a roll.
                setMaxFileSize(FileSize(2L * 1024 * 1024))
                setContext(context)
                start()
            }
            fileAppender.apply { setTriggeringPolicy(triggeringPolicy) }
            fileAppender.start()
            // ROOT is the root logger, so its level and appender apply to every SLF4J logger in
            // this context.
            logger = LoggerFactory.getLogger("ROOT") as Logger
            logger?.level = Level.ALL
            logger?.addAppender(fileAppender)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun logAfterFilter(logEntity: JLogEntity) {
        // getLogMessage runs only in the branch that matches, so interceptors and formatting
        // happen once per entry.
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
