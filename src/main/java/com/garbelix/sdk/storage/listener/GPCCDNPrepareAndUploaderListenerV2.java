/*
 * Callbacks of a version 2 prepareAndUpload. onStart carries the prepared result, then progress
 * counts in bytes are reported, with success or failure as the outcome.
 */
package com.garbelix.sdk.storage.listener;

import com.garbelix.sdk.error.GPCException;
import com.garbelix.sdk.storage.bean.GPCCDNUploaderResultV2;
import com.garbelix.sdk.storage.bean.GPCCNDPrepareResultV2;

public interface GPCCDNPrepareAndUploaderListenerV2 {

    void onStart(GPCCNDPrepareResultV2 prepared);

    void onSuccess(GPCCDNUploaderResultV2 result);

    void onFailure(GPCException exception);

    void onProgress(long uploadedBytes, long totalBytes);
}
