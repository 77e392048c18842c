/*
 * Contract for one upload: identifiers, state queries, cancel, and excute to start it.
 */
package com.garbelix.operations.service.upload

/**
 * One upload in the UploadFileManager.
 */
interface UploadTask {
    fun id(): String
    fun itemId(): String
    fun fileId(): Long
    fun cancel()
    fun progress(): Float
    fun path(): String
    fun result(): String
    fun isComplete(): Boolean
    fun excute()
}
