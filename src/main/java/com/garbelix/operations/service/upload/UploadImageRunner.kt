package com.garbelix.operations.service.upload

import com.garbelix.operations.base.CompatProxyManager
import com.garbelix.operations.service.UploadFileService
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

/**
 * Uploads the task's image to the game storage with a fresh web SSO token of the host.
 */
class UploadImageRunner(val task: BaseUploadServiceTask) : Runnable {
    override fun run() {
        task.uploadTaskStateListener.onStart(task, 0f)
        val token = webSSOToken()
        // The token wait can block for up to 30 seconds. A task cancelled during it returns here
        // after onStart, with no finish or failure callback.
        if (task.cancelled) return
        val files = HashMap<String, com.garbelix.operations.service.upload.bean.UploadFileInfo>()
        files["file"] = task.uploadFileInfo
        // A null usage is sent as an empty string, and the files map holds one entry under "file".
        UploadFileService(task.context).uploadResourceImage(task.uploadFileInfo.usage ?: "", token, files, 0,
            UploadImageResponseListener(this))
    }

    companion object {
        /** The host's token, waited for up to 30 seconds; "" when there is none. */
        fun webSSOToken(): String {
            var token = ""
            val latch = CountDownLatch(1)
            CompatProxyManager.sharedInstance().proxy.getSSOTokenForWeb { _, t ->
                token = t ?: ""
                latch.countDown()
            }
            // The await result is ignored, so on a timeout the upload still goes ahead with the
            // empty token.
            latch.await(30, TimeUnit.SECONDS)
            return token
        }
    }
}
