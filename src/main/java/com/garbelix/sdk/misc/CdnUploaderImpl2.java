/*
 * Implements the V2 CDN uploader by passing every call to a StorageServiceAGImplV2 created along
 * with the uploader. The overloads without a shelf time pass null for it, so both kinds of call
 * reach the same storage service method. The methods return nothing, and the listener is handed on
 * unchanged.
 */
package com.garbelix.sdk.misc;

import com.garbelix.sdk.storage.GPCCDNUploaderV2;
import com.garbelix.sdk.storage.bean.GPCStorageFileV2;
import com.garbelix.sdk.storage.bean.GPCStorageShelfTimeV2;
import com.garbelix.sdk.storage.listener.GPCCDNPrepareAndUploaderListenerV2;
import com.garbelix.sdk.storage.listener.GPCCDNUploaderListenerV2;
import com.garbelix.sdk.storage.service.StorageServiceAGImplV2;

public class CdnUploaderImpl2 implements GPCCDNUploaderV2 {

    /**
     * Created once per uploader instance. The field is public and non-final, so it can be
     * replaced, and every method reads it at call time.
     */
    public StorageServiceAGImplV2 storageService = new StorageServiceAGImplV2();

    @Override
    public void prepareAndUpload(GPCStorageFileV2 gpcStorageFile, GPCCDNPrepareAndUploaderListenerV2 gpcCDNPrepareAndUploaderListenerV2) {
        // Null here means no shelf time, the same call as the three-argument overload made with a
        // null shelf time.
        this.storageService.prepareAndUpload(gpcStorageFile,null,gpcCDNPrepareAndUploaderListenerV2);
    }

    @Override
    public void upload(GPCStorageFileV2 gpcStorageFile, GPCCDNUploaderListenerV2 gpcCDNUploaderListenerV2) {
        this.storageService.upload(gpcStorageFile,null,gpcCDNUploaderListenerV2);
    }

    @Override
    public void prepareAndUpload(GPCStorageFileV2 gpcStorageFile, GPCStorageShelfTimeV2 gpcStorageShelfTimeV2, GPCCDNPrepareAndUploaderListenerV2 gpcCDNPrepareAndUploaderListenerV2) {
        this.storageService.prepareAndUpload(gpcStorageFile,gpcStorageShelfTimeV2,gpcCDNPrepareAndUploaderListenerV2);
    }

    @Override
    public void upload(GPCStorageFileV2 gpcStorageFile, GPCStorageShelfTimeV2 gpcStorageShelfTimeV2, GPCCDNUploaderListenerV2 gpcCDNUploaderListenerV2) {
        this.storageService.upload(gpcStorageFile,gpcStorageShelfTimeV2,gpcCDNUploaderListenerV2);
    }

}
