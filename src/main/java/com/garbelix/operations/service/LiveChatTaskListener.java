/*
 * Forwards each upload event of a live chat task to the task's own listener. If the service
 * reports its current task Future as done, the event is only logged and goes no further.
 */
package com.garbelix.operations.service;

import com.garbelix.operations.migrate.error.GPCException;
import com.garbelix.operations.utils.LogUtils;

public class LiveChatTaskListener implements UploadResourceService.OnUploadResourceListener {
    /**
     * The task reached through this callback supplies both the done check and the target listener.
     */
    public final LiveChatTokenCallback callback;

    public LiveChatTaskListener(LiveChatTokenCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onFailure(GPCException exception) {
        // A Future cancelled through cancel also counts as done, so events arriving after a cancel
        // are dropped here.
        if(callback.task.uploadService.taskIsDone()){
            LogUtils.d("UploadResourceService","onFailure&Task Done");
            return;
        }

        callback.task.listener.onFailure(exception);
    }

    @Override
    public void onFileException(GPCException exception) {
        if(callback.task.uploadService.taskIsDone()){
            LogUtils.d("UploadResourceService","onFileException&Task Done");
            return;
        }

        callback.task.listener.onFileException(exception);
    }

    @Override
    public void onFinished(String fileUrl) {
        if(callback.task.uploadService.taskIsDone()){
            LogUtils.d("UploadResourceService","onFinished&Task Done");
            return;
        }

        callback.task.listener.onFinished(fileUrl);
    }

    @Override
    public void onProgress(float progress) {
        if(callback.task.uploadService.taskIsDone()){
            LogUtils.d("UploadResourceService","onProgress&Task Done");
            return;
        }

        callback.task.listener.onProgress(progress);
    }
}
