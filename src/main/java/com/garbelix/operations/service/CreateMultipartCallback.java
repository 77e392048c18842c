/*
 * First step of the chunked upload chain, invoked once the storage service has tried to create a
 * multipart session. On success it reports 50% and starts uploading the parts, passing an
 * UploadPartCallback that keeps a reference back to this object. The fields carry the service,
 * listener, file, size and stream forward so the later steps can reach them through that
 * reference.
 */
package com.garbelix.operations.service;

import com.garbelix.operations.migrate.error.GPCException;
import com.garbelix.operations.service.bean.CreateMutipartUploadResult;
import com.garbelix.operations.service.net.MultipartFormDataFile;

import java.io.InputStream;

public class CreateMultipartCallback implements IStorageService.OnCreateMutipartUploadCallback {
    public final InputStream stream;
    public final MultipartFormDataFile file;
    public final long length;
    public final UploadResourceService.OnUploadResourceListener listener;
    public final UploadResourceService service;

    public CreateMultipartCallback(UploadResourceService uploadResourceService, UploadResourceService.OnUploadResourceListener onUploadResourceListener, MultipartFormDataFile uploadFile, long size, InputStream is) {
        service = uploadResourceService;
        listener = onUploadResourceListener;
        file = uploadFile;
        length = size;
        stream = is;
    }

    @Override
    public void onResult(GPCException exception, CreateMutipartUploadResult result) {
        // No session exists yet when creation fails, so there is nothing to abort and the error
        // goes straight to the listener.
        if (exception.isOccurred()) {
            listener.onFailure(exception);
        } else {
            listener.onProgress(50.0f);
            // In both shown callers, length is the size in KB, computed as bytes / 1024.
            service.storageService.uploadMutipartPart(file.getUploadToken(), result, length, file, stream, new UploadPartCallback(this, result));
        }
    }
}
