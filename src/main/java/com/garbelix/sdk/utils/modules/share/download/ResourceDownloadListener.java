/*
 * Callbacks for one download: progress updates, then either a failure or the finished file.
 */
package com.garbelix.sdk.utils.modules.share.download;

import com.garbelix.sdk.error.GPCException;

import java.io.File;

public interface ResourceDownloadListener {

    void onDownloadProgress(float progress);

    void onFailure(GPCException exception);

    void onSuccess(File file);
}
