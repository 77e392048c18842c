/*
 * Callbacks of the storage service for one upload: start, progress in bytes, and success or
 * failure.
 */
package com.garbelix.sdk.storage.service;

import com.garbelix.sdk.error.GPCException;

public interface UploadListener {

    void onStart();

    void onFailure(GPCException exception);

    /**
     * The method is spelled onSuceess, and implementers must match that spelling.
     */
    void onSuceess(String result);

    void onProgress(long uploadedBytes, long totalBytes);
}
