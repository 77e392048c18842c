/*
 * Shared base for upload tasks. It holds the upload info, the listener, an executor, an
 * UploadFileService and the mutable progress, result and completion state. Subclasses implement
 * excute(), set that state from their service callbacks and store the submitted Future in future.
 * The UploadTask getters report the stored fields.
 */
package com.garbelix.operations.service.upload

import android.content.Context
import com.garbelix.operations.service.UploadFileService
import com.garbelix.operations.service.upload.bean.UploadFileInfoJ
import com.garbelix.operations.utils.ExcutorUtils
import com.garbelix.operations.utils.LogUtils
import java.util.concurrent.ExecutorService
import java.util.concurrent.Future

abstract class BaseUploadTask(val context: Context,
                              val uploadFileInfo: UploadFileInfoJ,
                              val uploadTaskStateListener: UploadStateTaskListener
) : UploadTask {

    var executorService: ExecutorService = ExcutorUtils.instanceExecutorService()
    var isFailure: Boolean = false
    /**
     * Null until a subclass submits its work; cancel() checks for that.
     */
    var future: Future<*>? = null
    var uploadFileService: UploadFileService = UploadFileService(context)
    var progress: Float = 0f
    var isCompleted: Boolean = false
    var result: String = ""

    override fun id(): String {
        return uploadFileInfo.uploadId ?: ""
    }

    override fun itemId(): String {
        return uploadFileInfo.itemId ?: ""
    }

    override fun fileId(): Long {
        return uploadFileInfo.id
    }

    override fun cancel() {
        try {
            // Interrupts the job only while it is still pending or running. The service is
            // cancelled afterwards either way, and any exception is only logged.
            if (null != future && !future!!.isCancelled && !future!!.isDone) {
                future?.cancel(true)
            }
            uploadFileService?.cancel()
        } catch (e: Exception) {
            LogUtils.d(TAG,"cancel error")
        }
    }

    override fun progress(): Float {
       return progress;
    }

    override fun path(): String {
        return uploadFileInfo.absoluteFileSystemPath ?: ""
    }

    override fun result(): String {
        return result
    }

    override fun isComplete(): Boolean {
        return isCompleted
    }

    companion object {
        const val TAG = "BaseUploadTask"
    }
}
