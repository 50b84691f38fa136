/*
 * Turns the token reply for a live chat task into an upload. A failed request is logged and
 * reported; otherwise progress moves to 10 and uploadFile sends the task's files to its remote
 * path.
 */
package com.garbelix.operations.service;

import androidx.annotation.NonNull;

import com.garbelix.operations.migrate.error.GPCException;
import com.garbelix.operations.service.bean.UploadTokenResult;
import com.garbelix.operations.utils.LogUtils;

public class LiveChatTokenCallback implements OnGetUploadTokenResultCallback {
    public final LiveChatUploadTask task;

    public LiveChatTokenCallback(LiveChatUploadTask task) {
        this.task = task;
    }

    @Override
    public void onResult(@NonNull GPCException exception, UploadTokenResult result) {

        // Built before the error check so that failures and progress both pass the task-done
        // filter.
        UploadResourceService.OnUploadResourceListener listener = new LiveChatTaskListener(this);

        if (exception.isOccurred()) {
            LogUtils.e("UploadResourceService", "", exception);

            listener.onFailure(exception);
            return;
        }

        listener.onProgress(10);
        task.uploadService.uploadFile(result, task.files, task.remotePath, listener);
    }
}
