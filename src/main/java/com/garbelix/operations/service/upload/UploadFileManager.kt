/*
 * Holds the list of registered upload tasks behind a lazily created singleton. uploadFile picks a
 * video or image task from the info's type, adds it to the list and starts it. Later queries find
 * tasks by id to report state, paths or file ids. cancel stops and removes one task; clear cancels
 * every task and empties the list.
 */
package com.garbelix.operations.service.upload

import android.content.Context
import android.text.TextUtils
import com.garbelix.operations.service.upload.bean.UploadFileInfoJ
import com.garbelix.operations.utils.LogUtils

class UploadFileManager {

    private val uploadTasks: ArrayList<UploadTask> = ArrayList()

    fun cancel(taskId: String) {
        for (task in uploadTasks) {
            if (TextUtils.equals(task.id(), taskId)) {
                LogUtils.d(TAG, "upload task cancel id:$taskId")
                task.cancel()
                // The break right after removal stops the loop before the changed list's iterator
                // is used again, which would throw ConcurrentModificationException.
                uploadTasks.remove(task)
                break
            }
        }
    }

    fun clear() {
        for (task in uploadTasks) {
            task.cancel()
        }
        uploadTasks.clear()
    }

    fun getAllTaskState(): ArrayList<TaskState> {
        val taskStates = ArrayList<TaskState>()
        for (task in uploadTasks) {
            // tid is filled with the same value as id.
            taskStates.add(TaskState(id = task.id(),
                    itemId = task.itemId(),
                    tid = task.id(),
                    progress = task.progress(),
                    isComplete = task.isComplete(),
                    result = task.result(),
                    path = task.path()))
        }
        return taskStates
    }

    fun getTaskSize(): Int {
        return uploadTasks.size
    }

    fun getUploadingFileId(taskId: String): Long {
        var fileId:Long = 0
        // The loop has no break, so with duplicate ids the last match wins; 0 is returned when
        // nothing matches.
        for (task in uploadTasks) {
            if (TextUtils.equals(taskId, task.id())) {
               fileId = task.fileId()
            }
        }

        return fileId
    }
    fun getUploadingFiles(): ArrayList<String> {
        val uploadFilePaths = ArrayList<String>()
        for (task in uploadTasks) {
            uploadFilePaths.add(task.path())
        }
        return uploadFilePaths
    }

    fun getUploadingFile(taskId: String): String {
        var uploadingFilePath = ""
        // Same lookup as getUploadingFileId: the last match wins, and the result is an empty
        // string when nothing matches.
        for (task in uploadTasks) {
            if (TextUtils.equals(taskId, task.id())) {
                uploadingFilePath = task.path()
            }
        }
        return uploadingFilePath
    }

    fun uploadFile(context: Context,
                   infos:ArrayList<UploadFileInfoJ>,
                   uploadStateTaskListeners: ArrayList<UploadStateTaskListener>) {
        // Listeners are paired with infos by index, so the listener list must be at least as long
        // as infos or an IndexOutOfBoundsException is thrown.
        for ((i, t) in infos.withIndex()) {
            uploadFile(context,t,uploadStateTaskListeners[i])
        }
    }
    fun uploadFile(context: Context,
                   info:UploadFileInfoJ,
                   uploadStateTaskListener: UploadStateTaskListener) {
        // Only the exact type "video" selects UploadVideoTask; any other value, null included,
        // gets an image task.
        val uploadTask = if ("video" == info.type) UploadVideoTask(context, info, uploadStateTaskListener) else UploadImageTask(context, info, uploadStateTaskListener)
        // Registered before excute() so cancel and the state queries can see the task while it
        // starts.
        uploadTasks.add(uploadTask)
        uploadTask.excute()
    }

    companion object {
        const val TAG: String = "UploadFileManager"
        private var instance: UploadFileManager? = null

        /**
         * Synchronized so that concurrent first calls create a single instance.
         */
        @Synchronized
        fun sharedInstance(): UploadFileManager {
            if (null == instance) {
                instance = UploadFileManager()
            }
            return instance!!
        }
    }

}
