/*
 * Final step of the chunked upload chain, invoked with the result of completing the multipart
 * session. On error it aborts that session through the service before reporting failure; on
 * success it sets progress to 100 and hands the resulting URL to the listener.
 */
package com.garbelix.operations.service;

import com.garbelix.operations.migrate.error.GPCException;
import com.garbelix.operations.utils.LogUtils;

public class CompleteMultipartCallback implements IStorageService.OnUploadCallback {
    public final UploadPartCallback partCallback;

    public CompleteMultipartCallback(UploadPartCallback uploadPartCallback) {
        partCallback = uploadPartCallback;
    }

    /**
     * Progress of the completion request is not forwarded, so the listener jumps from the last
     * part value straight to 100.
     */
    @Override
    public void onProgress(float progress) {
    }

    @Override
    public void onResult(GPCException exception, String url) {
        if (exception.isOccurred()) {
            partCallback.callback.service.abortMutipartPart(partCallback.callback.file.getUploadToken(), partCallback.result);
            partCallback.callback.listener.onFailure(exception);
        } else {
            partCallback.callback.listener.onProgress(100.0f);
            LogUtils.i("UploadResourceService", "completeMutipartPart finish");
            partCallback.callback.listener.onFinished(url);
        }
    }
}
