/*
 * Same callback-to-task bridge as the image version, for a video runner: each callback updates
 * outer.task's completed, failure, result or progress and then notifies the task's listener,
 * logging under UploadVideoTask.TAG.
 */
package com.garbelix.operations.service.upload

import com.garbelix.operations.service.UploadFileService
import com.garbelix.operations.utils.LogUtils

class UploadVideoResponseListener (public final val outer: UploadVideoRunner) : UploadFileService.UploadFileResponseListener {
    
    override fun onFailure(e: Exception) {
        LogUtils.i(UploadVideoTask.TAG, "upload onFailure")
        outer.task.completed = true
        outer.task.failure = true
        // Both failure paths mark the task completed and failed before notifying, so the listener
        // sees the final state.
        outer.task.uploadTaskStateListener.onFailure(outer.task, e)
    }

    override fun onFileException(code: String) {
        LogUtils.i(UploadVideoTask.TAG, "upload onFileException")
        outer.task.completed = true
        outer.task.failure = true
        outer.task.uploadTaskStateListener.onFileException(outer.task, code)
    }

    override fun onFinished(result: String) {
        LogUtils.i(UploadVideoTask.TAG,"upload onFinished($result)")
        outer.task.result = result
        outer.task.completed = true
        outer.task.failure = false
        outer.task.uploadTaskStateListener.onFinished(outer.task, result)
    }

    override fun onProgress(progress: Float) {
        // Unlike the image listener, every progress tick is logged.
        LogUtils.i(UploadVideoTask.TAG, "progress:$progress")
        outer.task.progress = progress
        outer.task.uploadTaskStateListener.onProgress(outer.task, progress)
    }

}
