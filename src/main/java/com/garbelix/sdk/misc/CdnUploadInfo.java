/*
 * Holds the details of one CDN upload in mutable public fields with plain accessors; only the
 * upload token accessors lock on the instance.
 */
package com.garbelix.sdk.misc;

public class CdnUploadInfo{
    public String cdnUrl;
    public String bucketName;
    public String[] fileUrls;
    public String uploadUrl;
    public String uploadToken;



    public String getCdnUrl() {
        return cdnUrl;
    }

    public String getBucketName() {
        return bucketName;
    }

    public String[] getFileUrls() {
        return fileUrls;
    }

    public void setUploadUrl(String uploadUrl) {
        this.uploadUrl = uploadUrl;
    }

    public String getUploadUrl() {
        return uploadUrl;
    }

    public void setCdnUrl(String cdnUrl) {
        this.cdnUrl = cdnUrl;
    }

    public void setBucketName(String bucketName) {
        this.bucketName = bucketName;
    }

    /**
     * Synchronized on this object, as getUploadToken is, so a token set on one thread is seen by a
     * reader on another; reading or writing the public field directly skips that lock.
     */
    public synchronized void setUploadToken(String uploadToken) {
        this.uploadToken = uploadToken;
    }

    public synchronized String getUploadToken() {
        return uploadToken;
    }

    public void setFileUrls(String[] fileUrls) {
        this.fileUrls = fileUrls;
    }
}
