/*
 * Stores and reads agreement signing responses through an ICache from the cache module. A fresh
 * response is written under a generic key and under a fallback key. Once a user is known,
 * cacheResponseForUser copies the generic entry to a key scoped by user and game ID, and
 * readUserCachedResponse reads that scoped key, falling back to the older user-only key. Each
 * method other than the constructor catches and logs its own exceptions, and the read methods
 * return an empty string in that case.
 */
package com.garbelix.sdk.misc;

import android.text.TextUtils;

import com.garbelix.sdk.GPCConfigurationManager;
import com.garbelix.sdk.utils.modules.ModulesManager;
import com.garbelix.sdk.utils.modules.cache.ICache;
import com.garbelix.util.FileUtils;
import com.garbelix.util.LogUtils;

public class AgreementSigningDataCacher {

    public ICache cache ;
    public static final String TAG = "AgreementSigningDataCacher";
    //缓存的文件名
    public static final String CACHE_FILE_NAME = "agreementsigning_data_cache";
    public static final String FALLBACK_CACHE_FILE_NAME = "agreementsigning_data_for_settings_fallback_cache";

    public AgreementSigningDataCacher() {
        this.cache = ModulesManager.cacheModule().createSigningStatusCache();
    }

    /**
     * Writes only non-empty data, but cacheFallbackResponse is called outside the try, so the
     * fallback copy is still attempted when this write throws.
     */
    public void cacheResponse(String responseData) {
        try {
            if (!TextUtils.isEmpty(responseData)) {
                LogUtils.i(TAG, "cacheHttpResponse responseData:" + responseData);
                LogUtils.i(TAG, "cacheHttpResponse filePath:" + CACHE_FILE_NAME);
                this.cache.write(CACHE_FILE_NAME, responseData);
            }
        }catch (Exception ex) {
            LogUtils.i(TAG, "cacheAgreementSigningData Exception");
        }
        this.cacheFallbackResponse(responseData);
    }

    public void cacheFallbackResponse(String responseData) {
        try {
            if (TextUtils.isEmpty(responseData)) {
                return;
            }

            LogUtils.i(TAG, "cacheAgreementSigningDataForSettingsFallback responseData:" + responseData);
            LogUtils.i(TAG, "cacheAgreementSigningDataForSettingsFallback filePath:" + FALLBACK_CACHE_FILE_NAME);
            this.cache.write(FALLBACK_CACHE_FILE_NAME, responseData);
        } catch (Exception ex) {
            LogUtils.e(TAG, "cacheAgreementSigningData Exception", ex);
        }
    }

    /**
     * Unlike the other reads, this logs the exception with its stack trace.
     */
    public String readFallbackResponse() {

        String cacheData = "";

        try {
            LogUtils.i(TAG, "readAgreementSigningDataForSettingsFallback filePath:" + FALLBACK_CACHE_FILE_NAME);
            cacheData = this.cache.read(FALLBACK_CACHE_FILE_NAME);

            LogUtils.i(TAG, "readAgreementSigningDataForSettingsFallback cacheData:" + cacheData);
        } catch (Exception ex ) {

            LogUtils.e(TAG, "readAgreementSigningDataForSettingsFallback Exception", ex);
            cacheData = "";
        }

        return cacheData;
    }

    /**
     * With userID u1 and game ID g7 it first reads agreementsigning_data_cache_u1_g7; if that is
     * null or empty it reads agreementsigning_data_cache_u1. An exception at any step, including
     * reading the game ID, yields an empty string.
     */
    public String readUserCachedResponse(String userID) {

        String cacheData = "";

        try {
            String gameId = GPCConfigurationManager.sharedInstance().configuration().getGameId();

            String filePath = CACHE_FILE_NAME + "_" + userID + "_" + gameId;
            LogUtils.i(TAG, "readResponseFromCache filePath:" + filePath);
            cacheData = this.cache.read(filePath);
            LogUtils.i(TAG, "readResponseFromCache cacheData:" + cacheData);
            if (TextUtils.isEmpty(cacheData)) {
                filePath = CACHE_FILE_NAME + "_" + userID;
                cacheData = this.cache.read(filePath);
                LogUtils.i(TAG, "readResponseFromCache oldPath cacheData:" + cacheData);
            }
        } catch (Exception ex) {
            LogUtils.i(TAG, "readAgreementSigningData Exception");
            cacheData = "";
        }

        return cacheData;
    }

    /**
     * Copies the generic response to the key scoped by user and game ID, then calls
     * deleteCachedResponse; the fallback copy is not touched. Empty generic data is only logged,
     * and nothing is written.
     */
    public void cacheResponseForUser(String userID) {
        try {
            String gameId = GPCConfigurationManager.sharedInstance().configuration().getGameId();
            String responseData = this.readCachedResponse();
            if (!TextUtils.isEmpty(responseData)) {
                LogUtils.i(TAG, "cacheAgreementSigningDataForUser userID:" + userID);

                String filePath =  CACHE_FILE_NAME + "_" + userID + "_" + gameId;
                LogUtils.i(TAG, "cacheHttpResponse filePath:" + filePath);

                this.cache.write(filePath, responseData);
                LogUtils.i(TAG, "cacheHttpResponse cacheData success.");

                this.deleteCachedResponse();
            } else {
                LogUtils.e(TAG, "cacheAgreementSigningDataForUser data is null.");
            }
        }catch (Exception ex) {
            LogUtils.i(TAG, "cacheAgreementSigningDataForUser Exception");
        }
    }

    public final void  deleteCachedResponse() {
        try {
            String path = ModulesManager.pathModule().getAgreementSigningResponseCachePath();
            // Builds the file path by joining the path module's directory and the file name with
            // no separator added, and deletes it with FileUtils rather than through the cache.
            FileUtils.deleteFile(path + CACHE_FILE_NAME);
        } catch (Exception ex) {
            LogUtils.e(TAG, "cleanAgreementSigningData Exception");
        }
    }

    /**
     * Returns whatever the cache yields for the generic key, or an empty string if reading throws.
     */
    public String readCachedResponse() {

        String cacheData = "";

        try {
            LogUtils.i(TAG, "readResponseFromCache filePath:" + CACHE_FILE_NAME);
            cacheData = this.cache.read(CACHE_FILE_NAME);
            LogUtils.i(TAG, "readResponseFromCache cacheData:" + cacheData);
        } catch (Exception ex) {
            LogUtils.i(TAG, "readAgreementSigningData Exception");
            cacheData = "";
        }

        return cacheData;
    }
}
