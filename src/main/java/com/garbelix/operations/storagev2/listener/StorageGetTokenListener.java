/*
 * Single callback that receives either an exception or a usable token.
 */
package com.garbelix.operations.storagev2.listener;

import com.garbelix.operations.migrate.error.GPCException;

public interface StorageGetTokenListener {

    /**
     * @param token "" when the exception is occurred
     */
    void onCompleted(GPCException exception, String token);
}
