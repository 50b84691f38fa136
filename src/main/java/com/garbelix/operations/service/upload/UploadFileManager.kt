/*
 * Keeps one process-wide list of upload tasks: uploadFile builds a video or image task per info,
 * lists it and starts it; the getters read from that list; cancel and clear stop tasks and drop
 * them. Nothing here removes a finished task, so entries stay until cancel or clear.
 */
package com.garbelix.operations.service.upload

import android.content.Context
import android.text.TextUtils
import com.garbelix.operations.service.upload.bean.UploadFileInfo
import com.garbelix.operations.utils.LogUtils

/**
 * This singleton helps to upload a file
 */
class UploadFileManager {
    private val uploadTasks: ArrayList<UploadTask> = ArrayList()

    fun cancel(taskId: String) {
        for (task in this.uploadTasks) {
            if (TextUtils.equals(task.id(), taskId)) {
                LogUtils.d(TAG, "upload task cancel id:$taskId")
                task.cancel()
                // Return follows the remove at once, so the loop never continues over the changed
                // list; only the first task with taskId is cancelled.
                this.uploadTasks.remove(task)
                return
            }
        }
    }

    fun clear() {
        for (task in this.uploadTasks) {
            task.cancel()
        }
        this.uploadTasks.clear()
    }

    fun getAllTaskState(): ArrayList<TaskState> {
        val taskState: ArrayList<TaskState> = ArrayList()
        for (item in this.uploadTasks) {
            taskState.add(
                TaskState(
                    item.id(), item.itemId(), item.id(),
                    item.progress(), item.isComplete(), item.result(), item.path()
                )
            )
        }
        return taskState
    }

    fun getTaskSize(): Int {
        return this.uploadTasks.size
    }

    /**
     * The last matching task wins; returns "" when none match.
     */
    fun getUploadingFile(taskId: String): String {
        var file = ""
        for (task in this.uploadTasks) {
            if (TextUtils.equals(taskId, task.id())) {
                file = task.path()
            }
        }
        return file
    }

    /**
     * Like getUploadingFile: the last match wins, and 0 comes back when none match.
     */
    fun getUploadingFileId(taskId: String): Long {
        var fileId: Long = 0
        for (task in this.uploadTasks) {
            if (TextUtils.equals(taskId, task.id())) {
                fileId = task.fileId()
            }
        }
        return fileId
    }

    fun getUploadingFiles(): ArrayList<String> {
        val files: ArrayList<String> = ArrayList()
        for (task in this.uploadTasks) {
            files.add(task.path())
        }
        return files
    }

    fun uploadFile(context: Context, infos: ArrayList<UploadFileInfo>, uploadStateTaskListeners: ArrayList<UploadStateTaskListener>) {
        var i = 0
        for (info in infos) {
            // Listeners pair with infos by index, so the listener list must be at least as long as
            // infos or get(i) throws.
            val listener = uploadStateTaskListeners.get(i)
            uploadFile(context, info, listener)
            i++
        }
    }

    fun uploadFile(context: Context, info: UploadFileInfo, uploadStateTaskListener: UploadStateTaskListener) {
        var task: UploadTask
        // Only the exact type "video" selects UploadVideoTask; every other value gets
        // UploadImageTask.
        if ("video" == info.getType()) {
            task = UploadVideoTask(context, info, uploadStateTaskListener)
        } else {
            task = UploadImageTask(context, info, uploadStateTaskListener)
        }
        // Listed before excute() so cancel and the getters can find the task once it starts.
        uploadTasks.add(task)
        task.excute()
    }

    companion object {
        const val TAG: String = "UploadFileManager"
        private var instance: UploadFileManager? = null
        /**
         * Synchronized so concurrent first calls create only one instance.
         */
        @Synchronized
        fun sharedInstance(): UploadFileManager {
            if (Companion.instance == null) {
                Companion.instance = UploadFileManager()
            }
            return Companion.instance!!
        }
    }
}
