/*
 * Declares the version 2 uploader. prepareAndUpload reports the prepared result through its
 * listener's onStart, while plain upload starts with a bare onStart. Each comes with and without a
 * shelf time.
 */
package com.garbelix.sdk.storage;

import com.garbelix.sdk.storage.bean.GPCStorageFileV2;
import com.garbelix.sdk.storage.bean.GPCStorageShelfTimeV2;
import com.garbelix.sdk.storage.listener.GPCCDNPrepareAndUploaderListenerV2;
import com.garbelix.sdk.storage.listener.GPCCDNUploaderListenerV2;

/**
 * Uploads files to the platform's object storage (version 2).
 */
public interface GPCCDNUploaderV2 {

    /**
     * The listener here differs from upload's: its onStart receives the prepared result before
     * success or failure is reported.
     */
    void prepareAndUpload(GPCStorageFileV2 file, GPCCDNPrepareAndUploaderListenerV2 listener);

    void prepareAndUpload(GPCStorageFileV2 file, GPCStorageShelfTimeV2 shelfTime, GPCCDNPrepareAndUploaderListenerV2 listener);

    void upload(GPCStorageFileV2 file, GPCCDNUploaderListenerV2 listener);

    void upload(GPCStorageFileV2 file, GPCStorageShelfTimeV2 shelfTime, GPCCDNUploaderListenerV2 listener);
}
