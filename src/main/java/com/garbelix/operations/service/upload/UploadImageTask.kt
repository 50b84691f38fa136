/*
 * Image upload task: excute() logs the item id, submits an UploadImageRunner for this task to the
 * inherited executorService and keeps the returned Future in the inherited future field.
 */
package com.garbelix.operations.service.upload

import android.content.Context
import com.garbelix.operations.service.upload.bean.UploadFileInfo
import com.garbelix.operations.utils.LogUtils

class UploadImageTask(
    context: Context,
    uploadFileInfo: UploadFileInfo,
    uploadTaskStateListener: UploadStateTaskListener
) :
    BaseUploadServiceTask(context, uploadFileInfo, uploadTaskStateListener) {

    override fun excute() {
        LogUtils.i("BaseUploadTask", "excute:${itemId()}")
        future = executorService.submit(UploadImageRunner(this))
    }

}
