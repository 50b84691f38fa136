/*
 * Runs closures off the caller's thread on three shared executors: a bounded parallel pool and two
 * separate single-thread queues, each running its tasks one at a time in submission order.
 * runOnSingle and runOnSerial catch and print any Throwable a task throws, while runOnPool calls
 * the task without a catch.
 */
package com.syvitia.android.hub.ga.base.common.utils

import java.util.concurrent.Executors
import kotlin.math.max
import kotlin.math.min

/**
 * The pool holds 2 to 4 threads: 8 cores give min(7, 4) = 4, while 2 cores give min(1, 4) = 1,
 * which max raises to 2.
 */
object BackgroundExecutor {
    // Shared pools
    private val poolExecutor = Executors.newFixedThreadPool(
        max(2, min(Runtime.getRuntime().availableProcessors() - 1, 4))
    )
    private val serialExecutor = Executors.newSingleThreadExecutor()
    private val taskExecutor = Executors.newSingleThreadExecutor()

    /**
     * 在任务单线程中执行任务
     *
     * @param function 要执行的任务
     */
    fun runOnSingle(function: () -> Unit) {
        taskExecutor.execute { runGuarded(function) }
    }

    // Run in a general pool (parallelizable)
    @JvmStatic
    fun runOnPool(f: () -> Unit) {
        poolExecutor.execute { invokeCallback(f) }
    }

    private fun invokeCallback(callback: () -> Unit) {
        callback()
    }

    private fun runGuarded(function: () -> Unit) {
        try {
            function.invoke()
        } catch (t: Throwable) {
            t.printStackTrace()
        }
    }

    /**
     * 在单例线程队列中，执行任务
     * @param function 要执行的任务
     */
    fun runOnSerial(function: () -> Unit) {
        serialExecutor.execute { runGuardedSerial(function) }
    }

    private fun runGuardedSerial(function: () -> Unit) {
        try {
            function.invoke()
        } catch (t: Throwable) {
            t.printStackTrace()
        }
    }
}
