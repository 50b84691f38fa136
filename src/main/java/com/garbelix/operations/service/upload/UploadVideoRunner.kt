package com.garbelix.operations.service.upload

import com.garbelix.operations.service.UploadFileService

/**
 * Sends the task's video in parts to the upload URL the page gave, with its upload token.
 */
class UploadVideoRunner(val task: BaseUploadServiceTask) : Runnable {
    override fun run() {
        task.uploadTaskStateListener.onStart(task, 0f)
        val listener = UploadVideoResponseListener(this)
        val url = task.uploadFileInfo.uploadUrl
        // A null or empty URL goes through the same failure path as a failed upload, leaving the
        // task completed and failed.
        if (url.isNullOrEmpty()) {
            listener.onFailure(IllegalStateException("no upload url for video"))
            return
        }
        // A null upload token is sent as an empty string.
        UploadFileService(task.context).uploadFileByParts(url, task.uploadFileInfo.uploadToken ?: "", task.uploadFileInfo, listener)
    }
}
