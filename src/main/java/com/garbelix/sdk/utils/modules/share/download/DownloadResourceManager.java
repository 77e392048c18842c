/*
 * Keeps an in-memory map from the MD5 digest of a URL to a downloaded File, so a repeat request
 * for the same URL can reuse the file. Every method hashes the URL the same way before touching
 * the map.
 */
package com.garbelix.sdk.utils.modules.share.download;

import com.garbelix.util.MD5;

import java.io.File;
import java.util.HashMap;

/**
 * 简易的下载服务对象管理,用户缓存下载的图片资源等
 */
public class DownloadResourceManager {
    private HashMap<String, File> mapping = new HashMap<>();//url对应的hash mapping

    /**
     * 清除所有缓存数据
     */
    public void clear() {
        mapping.clear();
    }

    /**
     * 根据url Id删除资源,资源为空不会执行任何操作
     */
    public void delete(String url) {
        String keyId = new MD5().getMD5ofStr(url);
        mapping.remove(keyId);
    }

    public File get(String url) {
        String keyId = new MD5().getMD5ofStr(url);
        // A key mapped to a null file also yields null here, the same as a missing key.
        if (mapping.containsKey(keyId)) {
            return mapping.get(keyId);
        }
        return null;
    }

    public void put(String url, File file) {
        String keyId = new MD5().getMD5ofStr(url);
        mapping.put(keyId, file);
    }


}
