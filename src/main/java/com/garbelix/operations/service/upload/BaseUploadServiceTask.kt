/*
 * Shared state and identity of an upload task: ids and path come from the UploadFileInfo, and
 * progress, result and the flags are written by the runner a subclass submits. Runners post their
 * progress and outcome to the state listener given here.
 */
package com.garbelix.operations.service.upload

import android.content.Context
import com.garbelix.operations.service.upload.bean.UploadFileInfo
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.concurrent.Future

/**
 * State of an upload task run on the upload threads; subclasses submit their runner in excute.
 */
abstract class BaseUploadServiceTask(
    val context: Context,
    val uploadFileInfo: UploadFileInfo,
    val uploadTaskStateListener: UploadStateTaskListener
) : UploadTask {

    /**
     * Kept so cancel can interrupt the submitted runner; it stays null until a subclass stores the
     * Future it gets when submitting.
     */
    var future: Future<*>? = null
    /**
     * All tasks share one pool of three threads, so at most three uploads run at once and later
     * ones wait in the pool's queue.
     */
    val executorService: ExecutorService = EXECUTOR
    /**
     * The flags are volatile because pool threads write them and other threads read them.
     */
    @Volatile var completed = false
    @Volatile var failure = false
    @Volatile var cancelled = false
    var result: String = ""
    var progress: Float = 0f

    override fun id(): String = uploadFileInfo.taskId ?: ""
    override fun itemId(): String = uploadFileInfo.itemId ?: ""
    override fun fileId(): Long = uploadFileInfo.id
    /**
     * Prefers the file path, then the content URI, then "".
     */
    override fun path(): String = uploadFileInfo.absoluteFileSystemPath ?: uploadFileInfo.uri ?: ""
    override fun progress(): Float = progress
    override fun isComplete(): Boolean = completed
    override fun result(): String = result

    /**
     * The flag is set first so a runner already past submission can see it, as UploadImageRunner
     * checks after getting its token. cancel(true) interrupts a running thread. With no future
     * yet, only the flag changes.
     */
    override fun cancel() {
        cancelled = true
        future?.cancel(true)
    }

    companion object {
        private val EXECUTOR: ExecutorService = Executors.newFixedThreadPool(3)
    }
}
