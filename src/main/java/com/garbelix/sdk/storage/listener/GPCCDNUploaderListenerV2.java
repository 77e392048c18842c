/*
 * Callbacks of a version 2 upload without preparation. onStart takes no argument, and success
 * carries a GPCCDNUploaderResultV2.
 */
package com.garbelix.sdk.storage.listener;

import com.garbelix.sdk.error.GPCException;
import com.garbelix.sdk.storage.bean.GPCCDNUploaderResultV2;

public interface GPCCDNUploaderListenerV2 {

    void onStart();

    void onSuccess(GPCCDNUploaderResultV2 result);

    void onFailure(GPCException exception);

    void onProgress(long uploadedBytes, long totalBytes);
}
