/*
 * Stores strings as encoded text files in one directory and reads them back. The constructor
 * normalises the directory so a file name can be appended directly. write turns the content into
 * UTF-8 bytes and encodes them with the Base64 helper before storing. read decodes the stored text
 * back to a UTF-8 string. Both methods log how long they took.
 */
package com.garbelix.sdk.utils.modules.cache;

import android.text.TextUtils;

import com.garbelix.util.Base64;
import com.garbelix.util.FileHelper;
import com.garbelix.util.LogUtils;

import java.io.File;

public class CacheImpl implements ICache {
    private static final String TAG = "BaseCache";
    protected String cachePath;

    /**
     * Appends File.separator only when it is missing, so "cache" and "cache/" both become "cache/"
     * and later concatenation with a file name never doubles or drops the separator.
     */
    public CacheImpl(String cachePath) {
        if (cachePath.endsWith(File.separator)) {
            this.cachePath = cachePath;
        } else {
            this.cachePath = cachePath + File.separator;
        }
        LogUtils.d(TAG, "Cacher cachePath:" + this.cachePath);
    }

    @Override
    public String read(String fileName) {


        long start = System.currentTimeMillis();

        String filePath = cachePath + fileName;
        LogUtils.d(TAG, "readFromCache filePath:" + filePath);

        // An empty result skips decoding and is returned as read.
        String content = FileHelper.readStringFromFile(filePath);

        // on decode failure the raw file content is returned
        if (!TextUtils.isEmpty(content)) {
            try {
                content = new String(Base64.decode(content), "UTF-8");
            } catch (Exception e) {
                LogUtils.e(TAG, "", e);
            }
        }
        LogUtils.d(TAG, "read time:" + (System.currentTimeMillis() - start));
        return content;
    }


    @Override
    public void write(String fileName, String content) {

        // Empty or null content returns before any file is touched, so an existing cache file
        // keeps its old content instead of being cleared.
        if (TextUtils.isEmpty(content)) {
            return;
        }
        long start = System.currentTimeMillis();

        LogUtils.d(TAG, "cacheResponse cachePath-" + cachePath);
        LogUtils.d(TAG, "cachefileName fileName-" + fileName);
        String filePath = cachePath + fileName;
        LogUtils.d(TAG, "cacheHttpResponse filePath:" + filePath);

        try {
            if (!TextUtils.isEmpty(content)) {
                content = Base64.encode(content.getBytes("UTF-8"));
            }

            // create file
            boolean isSuccess = FileHelper.createFileIfNotExist(filePath);
            // Content is written only when the helper reports that the file exists or was created;
            // otherwise it is dropped and only the timing is logged.
            if (isSuccess) {
                // write file
                FileHelper.writeStringToFile(filePath, content);
            }
        } catch (Exception e) {
            LogUtils.e(TAG, "", e);
        }
        LogUtils.d(TAG, "write time:" + (System.currentTimeMillis() - start));
    }


}
