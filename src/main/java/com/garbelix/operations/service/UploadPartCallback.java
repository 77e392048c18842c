/*
 * Middle step of the chunked upload chain, invoked while the parts of a multipart session upload
 * and once they have finished. It maps part progress into the listener's range, and on success
 * passes the part results to the completion request along with a CompleteMultipartCallback. The
 * session result is kept here so both this step and the completion step can abort it.
 */
package com.garbelix.operations.service;

import com.garbelix.operations.migrate.error.GPCException;
import com.garbelix.operations.service.bean.CreateMutipartUploadResult;
import com.garbelix.operations.service.bean.UploadOnePartResult;

import java.util.List;

public class UploadPartCallback implements IStorageService.OnUploadMutipartPartCallback {
    public final CreateMultipartCallback callback;
    public final CreateMutipartUploadResult result;

    public UploadPartCallback(CreateMultipartCallback createMultipartCallback,
                              CreateMutipartUploadResult createMutipartUploadResult) {
        this.callback = createMultipartCallback;
        this.result = createMutipartUploadResult;
    }

    @Override
    public void onProgress(float progress) {
        // Maps part progress 0..100 onto 50..90. For example, 25 becomes 25 * 0.4 + 50 = 60, and
        // CompleteMultipartCallback later raises it to 100.
        this.callback.listener.onProgress(progress * 0.4f + 50.0f);
    }

    @Override
    public void onResult(GPCException exception, List<UploadOnePartResult> partResults) {
        if (exception.isOccurred()) {
            // The session was created earlier, so on failure it is aborted before the error is
            // reported.
            this.callback.service.abortMutipartPart(this.callback.file.getUploadToken(), this.result);
            this.callback.listener.onFailure(exception);
        } else {
            CompleteMultipartCallback completeCallback = new CompleteMultipartCallback(this);
            this.callback.service.storageService.completeMutipartPart(this.callback.file.getUploadToken(), this.result, partResults, completeCallback);
        }
    }
}
