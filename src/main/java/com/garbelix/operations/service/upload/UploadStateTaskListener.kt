/*
 * Callbacks a caller passes to UploadFileManager; the response listeners here invoke the first
 * four with the task after updating its state.
 */
package com.garbelix.operations.service.upload

interface UploadStateTaskListener {
    fun onFailure(uploadTask: UploadTask, e: Exception)

    fun onFileException(uploadTask: UploadTask, code: String)

    fun onFinished(uploadTask: UploadTask, result: String)

    fun onProgress(uploadTask: UploadTask, progress: Float)

    fun onStart(uploadTask: UploadTask, progress: Float)
}
