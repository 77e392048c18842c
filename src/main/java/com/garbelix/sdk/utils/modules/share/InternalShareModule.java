/*
 * Shares an image by first downloading it from a URL and then handing the local file to an image
 * share action, reporting the result through a caller-supplied listener. onPreInit must run before
 * any share, because it stores the Context that the share action later receives. shareImage builds
 * the action from the share-media file provider and passes it to share. share asks the downloader
 * to fetch the file into the directory the action allows. The download callback then runs the
 * action and turns its boolean result into onSuccess or onFailed.
 */
package com.garbelix.sdk.utils.modules.share;

import android.content.Context;

import com.garbelix.sdk.GPCConfiguration;
import com.garbelix.sdk.error.GPCException;
import com.garbelix.sdk.utils.modules.ModulesManager;
import com.garbelix.sdk.utils.modules.PathModule;
import com.garbelix.sdk.utils.modules.share.action.IShareAction;
import com.garbelix.sdk.utils.modules.share.action.InternalImageShareAction;
import com.garbelix.sdk.utils.modules.share.download.IResourceDownload;
import com.garbelix.sdk.utils.modules.share.download.ResourceDownloadImpl;
import com.garbelix.sdk.utils.modules.share.download.ResourceDownloadListener;
import com.garbelix.util.LogUtils;

import java.io.File;

public class InternalShareModule implements com.garbelix.sdk.utils.modules.Module {
    private static final String TAG = "InternalShareModule";
    private Context context;
    private OnShareResultListener onShareResultListener;
    /**
     * One downloader per module instance, so its URL cache is reused across every shareImage call
     * made on this module.
     */
    private IResourceDownload resourceDownload = new ResourceDownloadImpl();

    private void share(final String content, String fileUrl, final IShareAction shareAction) {
        if (shareAction == null) {
            return;
        }
        // The target directory comes from the action, so the downloaded file lands where that
        // action is allowed to share from.
        resourceDownload.downloadFile(fileUrl, shareAction.allowShareDirectory(), new ResourceDownloadListener() {
            @Override
            public void onDownloadProgress(float progress) {
                LogUtils.d(TAG, "download file progress:" + progress);
            }

            @Override
            public void onFailure(GPCException exception) {
                LogUtils.e(TAG, "download file error", exception);
                if (onShareResultListener != null) {
                    onShareResultListener.onFailed(exception.getMessage());
                }
            }

            @Override
            public void onSuccess(File file) {
                LogUtils.d(TAG, "download file success :" + (file == null ? "" : file.getName()));
                // The action runs on whatever thread the downloader calls back on; on a cache hit
                // that is the thread that called shareImage.
                boolean success = shareAction.execute(context, content, file);
                if (onShareResultListener != null) {
                    if (success) {
                        onShareResultListener.onSuccess();
                    } else {
                        // A false result from the action has no error text of its own, so the
                        // listener receives an empty message.
                        onShareResultListener.onFailed("");
                    }
                }
            }
        });
    }

    @Override
    public void onPreInit(Context context, GPCConfiguration configuration) {
        // The stored context is only set here, and share passes it to the action, so sharing
        // before pre-init hands the action a null context.
        this.context = context;
    }

    @Override
    public void onInitFinish() {

    }

    @Override
    public void onDelayedInit() {

    }

    @Override
    public void onAsyncInit() {

    }

    @Override
    public void onUserIdChange(String oldUserId, String newuserId) {

    }

    @Override
    public void onGameIdChange(String oldGameId, String newGameId) {

    }

    @Override
    public void onSessionIdChange(String oldSessionId, String newSessionId) {

    }

    @Override
    public void onDestroy() {

    }

    public void shareImage(String content, String fileUrl, OnShareResultListener onShareResultListener) {
        // Only one listener is held. A later shareImage call replaces it, so any download still
        // pending from an earlier call reports to the newer listener.
        this.onShareResultListener = onShareResultListener;
        PathModule.FileProviderEntity fileProviderEntity = ModulesManager.pathModule().getShareMediaFileProvider();
        share(content, fileUrl, new InternalImageShareAction(fileProviderEntity));
    }
}
