/*
 * Entry points of storage v2. Results come back through the given listener, never as a return
 * value.
 */
package com.garbelix.operations.storagev2;

import com.garbelix.operations.storagev2.bean.StorageUploaderBean;
import com.garbelix.operations.storagev2.listener.StorageGetTokenListener;
import com.garbelix.operations.storagev2.listener.StorageUploaderListener;

/**
 * Storage v2: an upload token for the game and user, and image uploads.
 */
public interface IStorageServiceV2 {

    /**
     * Delivers a token, or an exception with an empty token, to the listener.
     */
    void getToken(StorageGetTokenListener listener);

    void upload(StorageUploaderBean bean, StorageUploaderListener listener);
}
