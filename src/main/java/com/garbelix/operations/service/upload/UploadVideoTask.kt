/*
 * Runs a video upload for one item on a background executor and reports its lifecycle to an
 * UploadStateTaskListener. excute submits a job that first signals onStart at zero progress, then
 * builds a callback and hands it to uploadFileService. Each callback method updates the task's
 * shared state (result, progress, isCompleted, isFailure) before forwarding to the listener, so a
 * listener that reads the task already sees the final flags.
 */
package com.garbelix.operations.service.upload

import android.content.Context
import com.garbelix.operations.migrate.error.GPCException
import com.garbelix.operations.service.UploadFileService
import com.garbelix.operations.service.upload.bean.UploadFileInfoJ
import com.garbelix.operations.utils.LogUtils
import org.json.JSONObject

class UploadVideoTask(context: Context, uploadFileInfo: UploadFileInfoJ, uploadTaskStateListener: UploadStateTaskListener) : BaseUploadTask(context, uploadFileInfo, uploadTaskStateListener) {

    companion object {
        val TAG: String = "UploadVideoTask"
    }

    override fun excute() {
        LogUtils.i(TAG, "excute:${itemId()}")
        // The job runs on executorService, so excute returns right after submission, and future
        // keeps the handle to the pending work.
        future = executorService.submit {
            LogUtils.d("BaseUploadTask", "excute in:" + Thread.currentThread().name)

            uploadTaskStateListener.onStart(this, 0f)

            val taskCallback = object : UploadFileService.UploadFileResponseListener {
                override fun onFinished(path: String) {
                    LogUtils.i(TAG, "upload onFinished($path)")
                    // Success stores the returned path as the result and marks the task completed
                    // and not failed.
                    result = path
                    isCompleted = true
                    isFailure = false
                    uploadTaskStateListener.onFinished(this@UploadVideoTask, path)
                }

                override fun onProgress(progress: Float) {
                    LogUtils.i(TAG, "progress:$progress")
                    this@UploadVideoTask.progress = progress
                    uploadTaskStateListener.onProgress(this@UploadVideoTask, progress)
                }

                override fun onFileException(type: String) {
                    LogUtils.i(TAG, "upload onFileException")
                    // Both error paths mark the task completed and failed, so completion alone
                    // does not mean success.
                    isCompleted = true
                    isFailure = true
                    uploadTaskStateListener.onFileException(this@UploadVideoTask, type)
                }

                override fun onFailure(error: GPCException) {
                    LogUtils.i(TAG, "upload onFailure")
                    isCompleted = true
                    isFailure = true
                    uploadTaskStateListener.onFailure(this@UploadVideoTask, error)
                }
            }

            // This module name never reaches the upload service; the task fails at once through
            // the same callback path with type "8001".
            if (uploadFileInfo.moduleName == "RESOURCE_UPLOAD") {
                LogUtils.e(TAG, "uploadFileInfo.moduleName:" + uploadFileInfo.moduleName)
                taskCallback.onFileException("8001")
            } else {
                // The service gets only the item id, as a JSON string such as {"item_id":"abc"}.
                var params: JSONObject = JSONObject()
                params.put("item_id", uploadFileInfo.itemId)
                uploadFileService.uploadFile(uploadFileInfo, params.toString(), taskCallback)
            }

            LogUtils.d("BaseUploadTask", "excute out:" + Thread.currentThread().name)
        }
    }

}
