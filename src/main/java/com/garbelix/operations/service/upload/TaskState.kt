package com.garbelix.operations.service.upload

/**
 * A snapshot of an upload task.
 */
data class TaskState(
    val id: String,
    val itemId: String,
    val taskId: String,
    val progress: Float,
    val isComplete: Boolean,
    val result: String,
    val path: String
)
