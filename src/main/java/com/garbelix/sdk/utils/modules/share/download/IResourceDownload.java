/*
 * A contract for downloading into a folder, with progress callbacks and a teardown call.
 */
package com.garbelix.sdk.utils.modules.share.download;

/**
 * Downloads a file once per URL into a folder.
 */
public interface IResourceDownload {

    void downloadFile(String url, String directory, ResourceDownloadListener listener);

    void onDestroy();
}
