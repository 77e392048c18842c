/*
 * Runs as the first step after getToken in prepareAndUpload. A token error is passed to the
 * caller's listener unchanged, a missing file fails with 400406, and otherwise the current session
 * is asked for a web SSO token. The SsoPrepareListener it creates keeps this instance, the token
 * and the checked File. Later listeners reach service, prepareListener, storageFile and shelfTime
 * through it.
 */
package com.garbelix.sdk.storage.service;

import com.garbelix.sdk.account.GPCSession;
import com.garbelix.sdk.account.GPCSessionManager;
import com.garbelix.sdk.error.GPCException;
import com.garbelix.sdk.storage.bean.GPCStorageFileV2;
import com.garbelix.sdk.storage.bean.GPCStorageShelfTimeV2;
import com.garbelix.sdk.storage.listener.GPCCDNPrepareAndUploaderListenerV2;
import com.garbelix.util.LogUtils;

import java.io.File;

public class TokenPrepareUploadListener implements StorageServiceAGImplV2.OnGetTokenListener {
    public final StorageServiceAGImplV2 service;
    /**
     * The caller's listener. Every outcome of the chain ends here, including that of the upload
     * started later.
     */
    public final GPCCDNPrepareAndUploaderListenerV2 prepareListener;
    public final GPCStorageFileV2 storageFile;
    public final GPCStorageShelfTimeV2 shelfTime;

    public TokenPrepareUploadListener(StorageServiceAGImplV2 service, GPCCDNPrepareAndUploaderListenerV2 prepareListener, GPCStorageFileV2 storageFile, GPCStorageShelfTimeV2 shelfTime) {
        this.service = service;
        this.prepareListener = prepareListener;
        this.storageFile = storageFile;
        this.shelfTime = shelfTime;
    }

    @Override
    public void onCompleted(GPCException error, String token) {
        if (error.isOccurred()) {
            LogUtils.e("StorageServiceAGImplV2", "get token error.");

            error.printReadableUniqueCode();

            prepareListener.onFailure(error);

            return;
        }

        // The check runs before any SSO or expect request, so a missing file costs no network
        // call.
        final File f = new File(storageFile.getRealFilePath());
        if (!f.exists()) {
            LogUtils.e("StorageServiceAGImplV2", "file not exist.");

            GPCException gpcException = GPCException.exception("400406", "20");
            prepareListener.onFailure(gpcException);
            return;
        }

        GPCSession session = GPCSessionManager.sharedInstance().currentSession();
        session.requestSSOTokenForWeb("TAG_STORAGE", new SsoPrepareListener(this, token, f));
    }
}
