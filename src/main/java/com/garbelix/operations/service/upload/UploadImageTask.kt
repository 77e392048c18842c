/*
 * Runs one image upload on the shared executor. The submitted job reports onStart, then builds a
 * callback that copies each service event into the base task's progress, result and flags before
 * passing it to the state listener. It then hands the file to the service: RESOURCE_UPLOAD modules
 * go through uploadImageResource, and all others go through uploadFile with a JSON body holding
 * only item_id.
 */
package com.garbelix.operations.service.upload

import android.content.Context
import com.garbelix.operations.migrate.error.GPCException
import com.garbelix.operations.service.UploadFileService
import com.garbelix.operations.service.upload.bean.UploadFileInfoJ
import com.garbelix.operations.utils.LogUtils
import org.json.JSONObject

class UploadImageTask(context: Context,
                      uploadFileInfo: UploadFileInfoJ,
                      uploadTaskStateListener: UploadStateTaskListener
) : BaseUploadTask(context, uploadFileInfo, uploadTaskStateListener) {

    override fun excute() {
        LogUtils.i(TAG,"excute:"+itemId())
        // The Future is kept so that cancel() can interrupt this job.
        future = executorService.submit {
            LogUtils.d(TAG,"excute in:"+Thread.currentThread().name)
            uploadTaskStateListener.onStart(this,0f)
            val uploadListener = object :UploadFileService.UploadFileResponseListener{
                override fun onFinished(result: String) {
                    LogUtils.i(TAG,"upload onFinished($result)")
                    // State is written before the listener is notified, so a listener reading
                    // result() or isComplete() sees the final values.
                    this@UploadImageTask.result = result
                    isCompleted = true
                    isFailure = false
                    uploadTaskStateListener.onFinished(this@UploadImageTask,result)
                }

                override fun onFileException(code:String) {
                    LogUtils.i(TAG,"upload onFileException")
                    // Both file errors and failures set isCompleted to true, so completion alone
                    // does not mean success; isFailure tells them apart.
                    isCompleted = true
                    isFailure = true
                    uploadTaskStateListener.onFileException(this@UploadImageTask,code)
                }

                override fun onProgress(progress: Float) {
                    this@UploadImageTask.progress = progress
                    uploadTaskStateListener.onProgress(this@UploadImageTask,progress)
                }

                override fun onFailure(exception: GPCException) {
                    LogUtils.i(TAG,"upload onFailure")
                    isCompleted = true
                    isFailure = true
                    uploadTaskStateListener.onFailure(this@UploadImageTask,exception)
                }
            }

            if ("RESOURCE_UPLOAD" == uploadFileInfo.moduleName) {
                uploadFileService.uploadImageResource(uploadFileInfo, uploadListener)
            } else {
                val jsonObject = JSONObject()
                // org.json drops a key put with a null value, so a missing itemId yields "{}",
                // while itemId "42" yields {"item_id":"42"}.
                jsonObject.put("item_id", uploadFileInfo.itemId)
                uploadFileService.uploadFile(uploadFileInfo, jsonObject.toString(), uploadListener)
            }
            LogUtils.d(TAG,"excute out:"+Thread.currentThread().name)
        }

    }
}
