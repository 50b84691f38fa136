/*
 * Each read of ioScope or mainScope creates a new CoroutineScope with its own SupervisorJob. A
 * failing child therefore does not cancel its siblings. Uncaught exceptions from launched
 * coroutines are logged instead of being rethrown.
 */
package app.utils

import app.storage.HubLogger
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob

/**
 * Because this is a getter, no scope is kept, so callers must hold the returned instance to cancel
 * what they started.
 */
val ioScope
    get() = CoroutineScope(Dispatchers.IO + SupervisorJob() + object : CoroutineExceptionHandler,
        AbstractCoroutineContextElement(CoroutineExceptionHandler) {
            override fun handleException(context: CoroutineContext, exception: Throwable) {
                HubLogger.logThrowable(exception)
            }
        })

val mainScope
    get() = CoroutineScope(Dispatchers.Main + SupervisorJob() + object : CoroutineExceptionHandler,
        AbstractCoroutineContextElement(CoroutineExceptionHandler) {
            override fun handleException(context: CoroutineContext, exception: Throwable) {
                HubLogger.logThrowable(exception)
            }
        })
