/*
 * Declares the first CDN uploader in two styles. The two-step style calls prepare, which returns a
 * GPCStorageUpload from a file object or a path, then passes that upload to perform. The one-step
 * upload overloads take the same inputs together with a listener. A shelf time is optional in both
 * styles.
 */
package com.garbelix.sdk.storage;

import com.garbelix.sdk.storage.bean.GPCStorageFile;
import com.garbelix.sdk.storage.bean.GPCStorageShelfTime;
import com.garbelix.sdk.storage.bean.GPCStorageUpload;
import com.garbelix.sdk.storage.listener.GPCCDNUploaderListener;

/**
 * Uploads files of the game to the platform's CDN storage, kept for good or for a shelf time.
 */
public interface GPCCDNUploader {

    /**
     * Takes the GPCStorageUpload returned by one of the prepare overloads, so prepare must run
     * first in the two-step style.
     */
    void perform(GPCStorageUpload upload, GPCCDNUploaderListener listener);

    GPCStorageUpload prepare(GPCStorageFile file);

    GPCStorageUpload prepare(GPCStorageFile file, GPCStorageShelfTime shelfTime);

    GPCStorageUpload prepare(String filePath);

    GPCStorageUpload prepare(String filePath, GPCStorageShelfTime shelfTime);

    void upload(GPCStorageFile file, GPCCDNUploaderListener listener);

    void upload(GPCStorageFile file, GPCStorageShelfTime shelfTime, GPCCDNUploaderListener listener);

    void upload(String filePath, GPCCDNUploaderListener listener);

    void upload(String filePath, GPCStorageShelfTime shelfTime, GPCCDNUploaderListener listener);
}
