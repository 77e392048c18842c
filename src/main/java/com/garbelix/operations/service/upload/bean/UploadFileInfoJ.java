/*
 * Mutable holder for one file to upload. The constructor seeds it from a selected photo, and
 * setters later add upload-side details such as the upload id, token, size limit, target item,
 * module name and a string map payload that can be serialized to JSON. Apart from the constructor
 * and getPayloadString, every member is a plain accessor.
 */
package com.garbelix.operations.service.upload.bean;

import com.garbelix.operations.utils.JsonUtils;
import com.garbelix.photoselector.model.PhotoModel;

import java.util.Map;

public class UploadFileInfoJ  {



    /**
     * Copies id, name, size, uri, filesystem path, internal flag and type from the photo.
     * maxUploadSize, uploadId, uploadToken, itemId, payload and moduleName keep their defaults
     * (zero or null) until their setters run. A null photo throws NullPointerException.
     */
    public UploadFileInfoJ(PhotoModel coverPhoto){
        id = coverPhoto.getId();
        name = coverPhoto.getName();
        size = coverPhoto.getSize();
        uri = coverPhoto.getUri();
        absoluteFileSystemPath = coverPhoto.getAbsoluteFileSystemPath();
        internalFile = coverPhoto.isInternalFile();
        type = coverPhoto.type;

    }


    private long id;
    private long maxUploadSize;
    private long size;
    private String name;
    private String uploadId;
    private String uploadToken;
    private String type;
    private String absoluteFileSystemPath;
    private String uri;
    /**
     * Public while every other field is private, so it can be read or written directly as well as
     * through isInternalFile/setInternalFile.
     */
    public boolean internalFile;
    private String itemId;
    private Map<String, String> payload;

    private String moduleName;

    /**
     * A null or empty map yields an empty string instead of any JSON text. Otherwise JsonUtils
     * serializes the map.
     */
    public String getPayloadString() {
        if (payload == null || payload.isEmpty()) {
            return "";
        }
        return JsonUtils.map2JsonString(payload);
    }

    public String getItemId() {
        return itemId;
    }

    public void setItemId(String itemId) {
        this.itemId = itemId;
    }

    public String getName() {
        return name;
    }

    /**
     * Returns the stored map reference itself, so entries changed through it show up in the next
     * getPayloadString call.
     */
    public Map<String, String> getPayload() {
        return payload;
    }

    public void setPayload(Map<String, String> payload) {
        this.payload = payload;
    }

    public void setName(String name) {
        this.name = name;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public String getUri() {
        return uri;
    }

    public void setUri(String uri) {
        this.uri = uri;
    }

    public String getAbsoluteFileSystemPath() {
        return absoluteFileSystemPath;
    }

    public void setAbsoluteFileSystemPath(String absoluteFileSystemPath) {
        this.absoluteFileSystemPath = absoluteFileSystemPath;
    }

    public boolean isInternalFile() {
        return internalFile;
    }

    public void setInternalFile(boolean internalFile) {
        this.internalFile = internalFile;
    }

    public String getUploadToken() {
        return uploadToken;
    }

    public void setUploadToken(String uploadToken) {
        this.uploadToken = uploadToken;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }


    public String getUploadId() {
        return uploadId;
    }

    public void setUploadId(String uploadId) {
        this.uploadId = uploadId;
    }

    public long getMaxUploadSize() {
        return maxUploadSize;
    }

    public void setMaxUploadSize(long maxUploadSize) {
        this.maxUploadSize = maxUploadSize;
    }

    public String getModuleName() {
        return moduleName;
    }

    public void setModuleName(String moduleName) {
        this.moduleName = moduleName;
    }

}
