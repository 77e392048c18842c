/*
 * Immutable snapshot of one upload task's state, built by UploadFileManager.getAllTaskState.
 */
package com.garbelix.operations.service.upload

data class TaskState(val id :String,
                     val itemId :String,
                     val tid :String,
                     val progress :Float,
                     val isComplete :Boolean,
                     val result :String,
                     val path :String)
