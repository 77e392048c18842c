/*
 * Downloads a file from a URL into a given directory and reports the result to a listener,
 * remembering each successful download by URL. downloadFile first checks the
 * DownloadResourceManager cache and returns a cached file immediately. Otherwise it names the file
 * after the last path segment of the URL and starts a request through LegacyServiceClient, with no
 * extra headers. The result is cached and reported as success only when the response string is
 * "success". onDestroy empties the cache.
 */
package com.garbelix.sdk.utils.modules.share.download;

import com.garbelix.sdk.error.GPCException;
import com.garbelix.sdk.service.network.http.request.HTTPRequestHeadersDelegate;
import com.garbelix.sdk.service.request.general.ILegacyServiceClient;
import com.garbelix.sdk.service.request.general.LegacyServiceClient;
import com.garbelix.util.LogUtils;

import java.io.File;
import java.util.Map;

public class ResourceDownloadImpl implements IResourceDownload {
    private static final String TAG = "ResourceDownloadImpl";
    private DownloadResourceManager downloadResourceManager = new DownloadResourceManager();


    @Override
    public void downloadFile(final String url, final String directory, final ResourceDownloadListener listener) {
        // Without a listener there is nobody to report to, so nothing is downloaded and nothing is
        // cached.
        if (null == listener) {
            return;
        }
        LogUtils.d(TAG, "downloadImage url:" + url);
        File file = downloadResourceManager.get(url);
        // On a cache hit the listener is called synchronously, before downloadFile returns, and no
        // request is made.
        if (file != null) {
            LogUtils.d(TAG, "downloadImage by cache,cache id: +" + file.getPath());
            listener.onSuccess(file);
            return;
        }

        // The text after the last slash becomes the file name, so "a/b/c.png" saves as "c.png". A
        // URL with no slash gives lastIndexOf -1, which plus 1 is 0, so the whole URL is used.
        String saveFileName = url.substring(url.lastIndexOf("/") + 1);
        LogUtils.d(TAG, "really downloadImage fileName:" + saveFileName);

        ILegacyServiceClient serviceClient = new LegacyServiceClient();
        serviceClient.downloadFileRequest(url, null, saveFileName, directory, new HTTPRequestHeadersDelegate() {
            @Override
            public Map<String, String> getHeaders() {
                return null;
            }
        }, new ILegacyServiceClient.DownloadRequestListener() {
            @Override
            public void onDownloadRequestFinished(GPCException exception, String responseString, File file) {
                LogUtils.d(TAG, "download responseString:" + responseString);
                // Success is decided only by this exact response string; any other value,
                // including null, is reported as a failure, and the client's exception is wrapped
                // as the cause.
                if ("success".equals(responseString)) {
                    downloadResourceManager.put(url, file);
                    // Listener exceptions are caught and logged so they do not propagate back into
                    // the download client's callback.
                    try {
                        listener.onSuccess(file);
                    } catch (Exception e) {
                        LogUtils.e(TAG, "", e);
                    }
                } else {//图片下载失败，未获取成功结果
                    try {
                        listener.onFailure(GPCException.exception("701001", null, null, exception));
                    } catch (Exception e) {
                        LogUtils.e(TAG, "", e);
                    }
                }
            }
        });
    }

    @Override
    public void onDestroy() {
        downloadResourceManager.clear();
    }
}
