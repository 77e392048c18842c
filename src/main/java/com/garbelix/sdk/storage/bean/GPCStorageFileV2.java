/*
 * Describes a file for the V2 upload: its original name, its local path and a fixed payload. It
 * also has a storage name, generated on first request from a random UUID and the original
 * extension.
 */
package com.garbelix.sdk.storage.bean;

import android.text.TextUtils;

import java.util.Locale;
import java.util.UUID;

/**
 * 上传到服务器的文件对象
 * 指定上传到服务器所需要的参数
 */
public class GPCStorageFileV2 {

    public static final String TAG = "GPCStorageFileV2";

    /**
     * 创建一个文件数据结构。
     * @param fileName 文件名
     * @param realFilePath 流文件的真实路径
     * @param payload 上传所需的附加数据
     */
    public GPCStorageFileV2(String fileName, String realFilePath, String payload) {
        this.fileName = fileName;
        this.realFilePath = realFilePath;
        this.payload = payload;
    }

    public String getFileName() {
        return fileName;
    }

    public String getRealFilePath() {
        return realFilePath;
    }

    public String getPayload(){
        return payload;
    }

    /**
     * The name is generated once and cached in uniqueFileName, so later calls, even after
     * setFileName, return the same value. A non-empty value put in that public field beforehand is
     * returned unchanged.
     */
    public String getUniqueFileName(){

        if(!TextUtils.isEmpty(uniqueFileName))
            return uniqueFileName;

        // e.g. "clip.tar.GZ" gives 32 lowercase hex characters plus ".GZ", and the extension keeps
        // its case. "readme" gets no suffix, and so does "file.", because split drops the trailing
        // empty part.
        String[] temps = fileName.split("\\.");

        uniqueFileName = UUID.randomUUID().toString().replace("-", "").toLowerCase(Locale.US);
        if(temps.length >= 2)
            uniqueFileName += ("." + temps[temps.length -1]);

        return uniqueFileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public void setRealFilePath(String realFilePath) {
        this.realFilePath = realFilePath;
    }

    @Override
    public String toString() {
        return "GPCStorageFileV2{" +
                "fileName='" + fileName + '\'' +
                ", realFilePath='" + realFilePath + '\'' +
                ", payload='" + payload + '\'' +
                '}';
    }

    public String fileName;
    public String realFilePath;
    /**
     * Final, so it is set only in the constructor, and there is no setter.
     */
    public final String payload;
    public String uniqueFileName;
}
