/*
 * Callbacks of a first-storage upload. Success carries the result as a plain string, where the
 * version 2 listeners get a result object.
 */
package com.garbelix.sdk.storage.listener;

import com.garbelix.sdk.error.GPCException;

public interface GPCCDNUploaderListener {

    void onStart();

    void onFailure(GPCException exception);

    void onSuccess(String result);

    void onProgress(long uploadedBytes, long totalBytes);
}
