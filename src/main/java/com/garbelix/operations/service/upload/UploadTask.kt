package com.garbelix.operations.service.upload

/**
 * One file being uploaded for the page's widget.
 */
interface UploadTask {
    fun id(): String
    fun itemId(): String
    fun fileId(): Long
    fun path(): String
    fun progress(): Float
    fun isComplete(): Boolean
    fun result(): String
    /**
     * cancel can come at any time, including before the runner starts.
     */
    fun cancel()
    fun excute()
}
