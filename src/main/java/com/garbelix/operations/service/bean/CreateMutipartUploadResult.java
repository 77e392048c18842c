/*
 * Immutable pair taken from the create response's upload_id and key fields and sent back with
 * every part, complete and abort request.
 */
package com.garbelix.operations.service.bean;

/**
 * A started multipart upload: the server's upload id and object key.
 */
public class CreateMutipartUploadResult {

    private final String uploadId;
    private final String key;

    public CreateMutipartUploadResult(String uploadId, String key) {
        this.uploadId = uploadId;
        this.key = key;
    }

    public String getUploadId() {
        return uploadId;
    }

    public String getKey() {
        return key;
    }
}
