/*
 * Keeps an estimate of server time as an offset from the device's elapsed-realtime clock, so later
 * reads do not depend on the wall clock the user can change. syncServerTime queues an SNTP request
 * on BackgroundExecutor's single runner, reads the resulting date from ServerTime and stores the
 * offset through calibrateOffset. applyServerTime takes a server time from elsewhere and
 * calibrates with it. After a successful sync, further syncs are skipped for syncIntervalMillis.
 * After an IOException the next attempt uses the next host in ntpServers. The methods that read or
 * change the offset are synchronized on the instance.
 */
package com.syvitia.android.hub.ga.base.common.utils

import android.content.Context
import android.os.SystemClock
import app.storage.HubLogger
import time.ServerTime
import java.io.IOException
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.locks.Lock
import java.util.concurrent.locks.ReentrantLock

class ServerTimeModule private constructor() {

    companion object {
        const val TAG = "ServerTimeModule"
        const val timeoutMillis = 5 * 1000
        const val syncIntervalMillis = 1000L * 60L

        /**
         * Hosts are tried in insertion order, starting at index 0.
         */
        private val ntpServers: MutableList<String> = ArrayList()

        init {
            ntpServers.add("time.windows.com")
            ntpServers.add("time.google.com")
            ntpServers.add("time.apple.com")
        }

        private var instance: ServerTimeModule? = null

        /**
         * Lazily creates the single instance on first call and returns the stored one afterwards.
         */
        fun getInstance(): ServerTimeModule? {
            if (instance == null) {
                instance = ServerTimeModule()
            }
            return instance
        }
    }

    private var timeOffset = 0L
    private var context: Context? = null
    /**
     * Set while a sync is queued or running so overlapping calls return at once; it is cleared on
     * throttling or when the background task finishes.
     */
    private var syncing = false
    /**
     * Measured in elapsedRealtime milliseconds; the initial 0 lets the first call sync
     * immediately.
     */
    private var nextSyncTime = 0L
    private var serverIndex = 0
    private val synced = AtomicBoolean(false)

    private val syncLock: Lock = ReentrantLock()

    @Synchronized
    fun syncServerTime() {
        if (syncing) {
            return
        }

        HubLogger.logVerbose("syncServerTime")

        syncing = true

        // Example: a success at elapsed 100000 sets nextSyncTime to 160000, so calls before then
        // return here.
        if (SystemClock.elapsedRealtime() < nextSyncTime) {
            HubLogger.logVerbose("last NTP Success Time in time period.")
            syncing = false
            return
        }

        // The calling thread holds syncLock while it queues the task, and the task's lock() waits
        // until the outer finally releases it, so the task cannot start before queuing completes.
        if (syncLock.tryLock()) {
            try {
                BackgroundExecutor.runOnSingle {
                    syncLock.lock()
                    try {
                        HubLogger.logVerbose("NTP server:${ntpServers[serverIndex]}")
                        SntpClient.clearServerTime()
                        val client = SntpClient()
                        val tStart = System.currentTimeMillis()
                        client.setTimeout(timeoutMillis)
                        client.requestTime(ntpServers[serverIndex])
                        val requestTime = System.currentTimeMillis() - tStart
                        val currentDate = ServerTime.getCurrentDate()
                        val time = currentDate.time
                        // Only a successful request moves the throttle window, so a failed attempt
                        // can be retried on the very next call.
                        nextSyncTime = SystemClock.elapsedRealtime() + syncIntervalMillis
                        HubLogger.logVerbose("server time:${time},request time:${requestTime}")
                        calibrateOffset(time, requestTime)
                        synced.set(true)
                    } catch (e: IOException) {
                        HubLogger.logThrowable(e)
                        HubLogger.logInfo("NTP server:${ntpServers[serverIndex]}, Exception")
                        // The index stops at the last host and never wraps, so once that host is
                        // reached every later attempt uses it.
                        if (serverIndex + 1 < ntpServers.size) {
                            serverIndex++
                        }
                    } finally {
                        syncLock.unlock()
                        // Runs on success and on IOException alike, re-enabling syncServerTime.
                        syncing = false
                    }
                }
            } finally {
                syncLock.unlock()
            }
        }
    }

    @Synchronized
    fun applyServerTime(serverTime: Long, requestTime: Long) {
        // The offset is replaced and the module counts as synced even if no NTP request has ever
        // succeeded.
        calibrateOffset(serverTime, requestTime)
        synced.set(true)
    }

    // Half of the request time is taken as the one-way latency
    @Synchronized
    fun calibrateOffset(serverTime: Long, requestTime: Long) {
        // Example: serverTime 1000000, elapsed 200000, requestTime 300 gives offset 800150; at
        // elapsed 200500 getServerTimeMillis returns 1000650.
        timeOffset = serverTime - SystemClock.elapsedRealtime() + requestTime / 2
    }

    @Synchronized
    fun getServerTimeMillis(): Long {
        // Before any calibration the offset is 0, so this returns plain elapsedRealtime.
        return timeOffset + SystemClock.elapsedRealtime()
    }

    @Synchronized
    fun isSynced(): Boolean {
        return synced.get()
    }
}
