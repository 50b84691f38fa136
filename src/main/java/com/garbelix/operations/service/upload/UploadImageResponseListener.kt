/*
 * Forwards upload-service callbacks for an image runner into its task: each callback writes
 * completed, failure, result or progress on outer.task and then notifies that task's
 * UploadStateTaskListener.
 */
package com.garbelix.operations.service.upload

import com.garbelix.operations.service.UploadFileService
import com.garbelix.operations.utils.LogUtils

class UploadImageResponseListener (public final val outer: UploadImageRunner) : UploadFileService.UploadFileResponseListener {
    
    override fun onFailure(e: Exception) {
        LogUtils.i("BaseUploadTask", "upload onFailure")
         // Both failure paths set completed and failure before notifying, so the listener reads
         // the final state from the task.
         outer.task.completed = true
         outer.task.failure = true
         outer.task.uploadTaskStateListener.onFailure(outer.task, e)
    }

    override fun onFileException(code: String) {
        LogUtils.i("BaseUploadTask", "upload onFileException")
        outer.task.completed = true
        outer.task.failure = true
        outer.task.uploadTaskStateListener.onFileException(outer.task, code)
    }

    override fun onFinished(result: String) {
        LogUtils.i("BaseUploadTask", "upload onFinished($result)")
        outer.task.result = result
        outer.task.completed = true
        // Failure is set false explicitly, so a finished task reads completed=true, failure=false.
        outer.task.failure = false
        outer.task.uploadTaskStateListener.onFinished(outer.task, result)
    }

    override fun onProgress(progress: Float) {
        outer.task.progress = progress
        outer.task.uploadTaskStateListener.onProgress(outer.task, progress)
    }

}
