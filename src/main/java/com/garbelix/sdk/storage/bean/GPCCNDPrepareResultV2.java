/*
 * Holds the server's reply to the upload prepare step: a key, a payload and a download URL. They
 * are public fields with matching getters and setters, plus a toString for logging.
 */
package com.garbelix.sdk.storage.bean;

/**
 * 上传准备操作后返回服务器响应的封装类
 */
public class GPCCNDPrepareResultV2 {

    public String key;
    public String payload;
    public String downloadURL;

    public String getDownloadURL() {
        return downloadURL;
    }

    public String getKey() {
        return key;
    }

    public String getPayload() {
        return payload;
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

    @Override
    public String toString() {
        return "GPCCNDPrepareResultV2{" +
                "downloadURL='" + downloadURL + '\'' +
                ", key='" + key + '\'' +
                ", payload='" + payload + '\'' +
                '}';
    }

    /**
     * The arguments go key, payload, downloadURL, which is not the order toString prints them in.
     */
    public GPCCNDPrepareResultV2(String key, String payload, String downloadURL) {
        this.key = key;
        this.payload = payload;
        this.downloadURL = downloadURL;
    }

    /**
     * All fields start null.
     */
    public GPCCNDPrepareResultV2(){

    }
}
