/*
 * Declares the version 2 storage service. It fetches an upload token and uploads a file with or
 * without preparation, passing an optional shelf time through to the same listeners the uploader
 * uses.
 */
package com.garbelix.sdk.storage.service;

import com.garbelix.sdk.storage.bean.GPCStorageFileV2;
import com.garbelix.sdk.storage.bean.GPCStorageShelfTimeV2;
import com.garbelix.sdk.storage.listener.GPCCDNPrepareAndUploaderListenerV2;
import com.garbelix.sdk.storage.listener.GPCCDNUploaderListenerV2;

/**
 * The object storage service (version 2): its upload token, and uploads with or without a prepared
 * object key.
 */
public interface StorageServiceV2 {

    /**
     * The token listener type is nested in StorageServiceAGImplV2, so this interface depends on
     * that class.
     */
    void getToken(StorageServiceAGImplV2.OnGetTokenListener listener);

    void prepareAndUpload(GPCStorageFileV2 file, GPCStorageShelfTimeV2 shelfTime, GPCCDNPrepareAndUploaderListenerV2 listener);

    void upload(GPCStorageFileV2 file, GPCStorageShelfTimeV2 shelfTime, GPCCDNUploaderListenerV2 listener);
}
