/*
 * Wraps UploadResourceService for one Context and turns its upload callbacks into
 * UploadFileResponseListener calls. Both upload methods pass an anonymous listener whose four
 * callbacks first check the shared isCancel flag and return early once cancel() has set it.
 * Otherwise they forward the progress, the error code as text, the resource URL or the failure.
 * The flag is never reset, so after cancel() every callback on this instance is dropped, including
 * those from uploads started later.
 */
package com.garbelix.operations.service

import android.content.Context
import com.garbelix.operations.migrate.error.GPCException
import com.garbelix.operations.service.upload.bean.UploadFileInfoJ
import com.garbelix.operations.utils.LogUtils

class UploadFileService(context: Context) {
    /**
     * Created once per instance and shared by both upload methods and cancel.
     */
    private var uploadResourceService = UploadResourceService(context)

    fun uploadFile(
        file: UploadFileInfoJ,
        payload: String,
        uploadResponseListener: UploadFileResponseListener
    ) {
        // The payload goes to the underlying service unchanged.
        uploadResourceService.uploadFile(file, payload, object : UploadResourceService.OnUploadResourceListener {
            override fun onProgress(progress: Float) {
                if (isCancel) {
                    LogUtils.d(TAG, "Upload cancelled for file: " + file.uploadId)
                    return
                }
                uploadResponseListener.onProgress(progress)
            }

            override fun onFileException(gpcException: GPCException?) {
                if (isCancel) {
                    LogUtils.d(TAG, "Upload cancelled for file: " + file.uploadId)
                    return
                }
                // A null exception has a null code, which becomes the text "null".
                uploadResponseListener.onFileException(gpcException?.code.toString() + "")
            }

            override fun onFinished(resourceUrl: String?) {
                if (isCancel) {
                    LogUtils.d(TAG, "Upload cancelled for file: " + file.uploadId)
                    return
                }
                // A null resource URL reaches the caller as an empty string.
                uploadResponseListener.onFinished(resourceUrl ?: "")
            }

            override fun onFailure(e: GPCException?) {
                if (isCancel) {
                    LogUtils.d(TAG, "Upload cancelled for file: " + file.uploadId)
                    return
                }
                uploadResponseListener.onFailure(e!!)
            }
        })
    }

    fun uploadImageResource(
        file: UploadFileInfoJ,
        uploadResponseListener: UploadFileResponseListener
    ) {
        // Same callback handling as uploadFile, but through uploadImageResource and without a
        // payload.
        uploadResourceService.uploadImageResource(file, object : UploadResourceService.OnUploadResourceListener {
            override fun onProgress(progress: Float) {
                if (isCancel) {
                    LogUtils.d(TAG, "Upload cancelled for file: " + file.uploadId)
                    return
                }
                uploadResponseListener.onProgress(progress)
            }

            override fun onFileException(gpcException: GPCException?) {
                if (isCancel) {
                    LogUtils.d(TAG, "Upload cancelled for file: " + file.uploadId)
                    return
                }
                uploadResponseListener.onFileException(gpcException?.code.toString() + "")
            }

            override fun onFinished(resourceUrl: String?) {
                if (isCancel) {
                    LogUtils.d(TAG, "Upload cancelled for file: " + file.uploadId)
                    return
                }
                uploadResponseListener.onFinished(resourceUrl ?: "")
            }

            override fun onFailure(e: GPCException?) {
                if (isCancel) {
                    LogUtils.d(TAG, "Upload cancelled for file: " + file.uploadId)
                    return
                }
                uploadResponseListener.onFailure(e!!)
            }
        })
    }

    /**
     * Cancel the upload; callbacks arriving afterwards are ignored.
     */
    private var isCancel = false
    fun cancel() {
        // Cancel the uploadResourceService
        try {
            // The flag is set before the service is cancelled, so any callback that cancel fires
            // at once is already dropped, and it stays set even if that cancel throws.
            isCancel = true
            uploadResourceService.cancel()
        }catch ( e : Exception){
            // Exceptions from cancelling are logged and swallowed, so cancel() never throws to its
            // caller.
            LogUtils.e(TAG,"",e)
        }
    }

    /**
     * Callers get the error code as a String and a non-null resource URL.
     */
    interface UploadFileResponseListener {
        fun onProgress(progress: Float)
        fun onFileException(code: String)
        fun onFinished(resourceUrl: String)
        fun onFailure(e: GPCException)
    }

    companion object {
        private const val TAG = "UploadFileService"
    }
}
