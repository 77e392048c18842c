/*
 * Callback contract for an upload task's lifecycle: every method receives the UploadTask
 * concerned, with start carrying the total size, followed by progress and a failure, file-error or
 * finished outcome.
 */
package com.garbelix.operations.service.upload;

import com.garbelix.operations.migrate.error.GPCException;

/**
 * @Description: 上传监听
 *
 */

public interface UploadStateTaskListener {
    /**
     * 文件开始上传
     * @param fileModel
     * @param totalSize
     */
    void onStart(UploadTask fileModel, float totalSize);

    void onProgress(UploadTask fileModel, float progress);

    void onFailure(UploadTask fileModel, GPCException exception);

    void onFileException(UploadTask fileModel, String exception);

    void onFinished(UploadTask fileModel, String exception);

}
