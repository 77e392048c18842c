/*
 * Holds the server's reply to a CDN upload: the download URL, resource id, key and payload. They
 * are public fields with getters and setters, and toString prints all four for logging.
 */
package com.garbelix.sdk.storage.bean;

/**
 * CDN上传操作后返回服务器响应的封装类
 */
public class GPCCDNUploaderResultV2 {
    public String downloadURL;
    public String resourceId;
    public String key;
    public String payload;

    public String getDownloadURL() {
        return downloadURL;
    }

    public String getKey() {
        return key;
    }

    public String getPayload() {
        return payload;
    }

    public String getResourceId() {
        return resourceId;
    }

    public void setDownloadURL(String downloadURL) {
        this.downloadURL = downloadURL;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setPayload(String payload) {
        this.payload = payload;
    }

    public void setResourceId(String resourceId) {
        this.resourceId = resourceId;
    }

    @Override
    public String toString() {
        return "GPCCDNUploaderResultV2{" +
                "downloadURL='" + downloadURL + '\'' +
                ", resourceId='" + resourceId + '\'' +
                ", key='" + key + '\'' +
                ", payload='" + payload + '\'' +
                '}';
    }

    /**
     * The arguments go resourceId, key, downloadURL, payload, which is not the field declaration
     * order, so check positions when calling.
     */
    public GPCCDNUploaderResultV2(String resourceId, String key, String downloadURL, String payload) {
        this.resourceId = resourceId;
        this.key = key;
        this.downloadURL = downloadURL;
        this.payload = payload;
    }

    /**
     * Leaves every field null until it is set.
     */
    public GPCCDNUploaderResultV2(){

    }

}
