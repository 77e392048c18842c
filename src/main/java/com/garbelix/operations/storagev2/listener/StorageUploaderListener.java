package com.garbelix.operations.storagev2.listener;

import com.garbelix.operations.migrate.error.GPCException;

/**
 * Callbacks for one upload: start, progress as done of total, then either failure or success.
 */
public interface StorageUploaderListener {

    void onStart();

    void onProgress(long done, long total);

    void onFailure(GPCException exception);

    /**
     * @param body the server's answer
     */
    void onSuccess(String body);
}
