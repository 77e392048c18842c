/*
 * Passes upload results from uploadFile to the caller's prepare-and-upload listener. It reaches
 * that listener through ExpectResponseListener, SsoPrepareListener and TokenPrepareUploadListener.
 */
package com.garbelix.sdk.storage.service;

import com.garbelix.sdk.error.GPCException;
import com.garbelix.sdk.storage.bean.GPCCDNUploaderResultV2;
import com.garbelix.sdk.storage.listener.GPCCDNUploaderListenerV2;

public class UploadForwardListener implements GPCCDNUploaderListenerV2 {
    public final ExpectResponseListener expectListener;

    public UploadForwardListener(ExpectResponseListener expectListener) {
        this.expectListener = expectListener;
    }

    /**
     * Not forwarded, because ExpectResponseListener has already called the caller's onStart with
     * the prepare result.
     */
    @Override
    public void onStart() {

    }

    @Override
    public void onSuccess(GPCCDNUploaderResultV2 result) {
        expectListener.ssoListener.tokenListener.prepareListener.onSuccess(result);
    }

    @Override
    public void onFailure(GPCException error) {
        expectListener.ssoListener.tokenListener.prepareListener.onFailure(error);
    }

    @Override
    public void onProgress(long uploadBytes, long totalBytes) {
        expectListener.ssoListener.tokenListener.prepareListener.onProgress(uploadBytes, totalBytes);
    }
}
