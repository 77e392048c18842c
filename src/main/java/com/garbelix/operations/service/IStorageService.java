/*
 * Contract for uploads. A file goes either in one directUpload or as a multipart upload, which is
 * created, sent in parts and then completed with the collected part results, or else aborted. The
 * create result carries the upload id and key that every later multipart call needs, and each call
 * answers through its own callback with a GPCException.
 */
package com.garbelix.operations.service;

import com.garbelix.operations.migrate.error.GPCException;
import com.garbelix.operations.service.bean.CreateMutipartUploadResult;
import com.garbelix.operations.service.bean.UploadOnePartResult;
import com.garbelix.operations.service.net.MultipartFormDataFile;

import java.io.InputStream;
import java.util.List;

/**
 * Uploads to the storage service, in one request or as a multipart upload (create, parts,
 * complete, or abort). Progress is reported from 0 to 100.
 */
public interface IStorageService {

    void directUpload(MultipartFormDataFile file, String scene, InputStream stream, OnUploadCallback callback);

    /**
     * Starts a multipart upload; the result it returns must be passed to the part, complete and
     * abort calls.
     */
    void createMutipartUpload(String token, String name, String scene, OnCreateMutipartUploadCallback callback);

    /**
     * @param sizeKB the content's size in KB
     */
    void uploadMutipartPart(String token, CreateMutipartUploadResult createResult, long sizeKB, MultipartFormDataFile file,
                            InputStream stream, OnUploadMutipartPartCallback callback);

    /**
     * Takes the part results collected from uploadMutipartPart to finish the upload; the callback
     * then gets the file's URL.
     */
    void completeMutipartPart(String token, CreateMutipartUploadResult createResult, List<UploadOnePartResult> parts,
                              OnUploadCallback callback);

    void abortMutipartPart(String token, CreateMutipartUploadResult createResult, OnAbortMutipartUploadCallback callback);

    interface OnUploadCallback {
        void onProgress(float progress);

        void onResult(GPCException exception, String url);
    }

    interface OnCreateMutipartUploadCallback {
        void onResult(GPCException exception, CreateMutipartUploadResult result);
    }

    interface OnUploadMutipartPartCallback {
        void onProgress(float progress);

        void onResult(GPCException exception, List<UploadOnePartResult> results);
    }

    interface OnAbortMutipartUploadCallback {
        void onResult(GPCException exception);
    }
}
