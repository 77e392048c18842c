/*
 * Mutable holder of one upload's description. Every field stays null until its setter is called,
 * and nothing is checked, so callers must fill the fields the uploader reads before passing the
 * bean to IStorageServiceV2.upload.
 */
package com.garbelix.operations.storagev2.bean;

/**
 * One file to upload: its name, local path, usage scene and payload.
 */
public class StorageUploaderBean {

    private String fileName;
    private String filePath;
    private String payload;
    private String scene;

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public String getPayload() {
        return payload;
    }

    public void setPayload(String payload) {
        this.payload = payload;
    }

    public String getScene() {
        return scene;
    }

    public void setScene(String scene) {
        this.scene = scene;
    }
}
