/*
 * Video upload task: excute() logs the item id and submits an UploadVideoRunner for this task to
 * the inherited executorService, storing the returned Future in future.
 */
package com.garbelix.operations.service.upload

import android.content.Context
import com.garbelix.operations.service.upload.bean.UploadFileInfo
import com.garbelix.operations.utils.LogUtils

class UploadVideoTask(context: Context, uploadFileInfo: UploadFileInfo, uploadTaskStateListener: UploadStateTaskListener) :
    BaseUploadServiceTask(context, uploadFileInfo, uploadTaskStateListener) {

    override fun excute() {
        LogUtils.i(TAG, "excute:${itemId()}")
        future = executorService.submit(UploadVideoRunner(this))
    }

    companion object{
        /**
         * Shared log tag, also read by UploadVideoResponseListener.
         */
        internal var TAG = "UploadVideoTask"
    }

}
