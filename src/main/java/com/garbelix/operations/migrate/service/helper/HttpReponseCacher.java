/*
 * Stores HTTP responses on disk, one file per request URL, named by the MD5 hash of that URL under
 * a fixed directory. Each file holds a JSON object with the ETag, the body, an MD5 of the body and
 * a response type, and every key ends with the URL hash. cacheHttpResponse writes the file through
 * formatCache, and each read method rebuilds the same name and key suffix to fetch one field.
 * Failures are logged and swallowed, and the readers return an empty string in their place.
 */
package com.garbelix.operations.migrate.service.helper;

import android.text.TextUtils;

import com.garbelix.operations.migrate.utils.FileHelper;
import com.garbelix.operations.migrate.utils.Log;
import com.garbelix.operations.migrate.utils.MD5;

import java.io.File;

import org.json.JSONObject;

public class HttpReponseCacher {
    private static final String TAG = "HttpReponseCacher";
    /**
     * Always ends with a separator once constructed, so a file path is just this value followed by
     * the URL hash.
     */
    private String cachePath;
    private static final String PRE_RESPONSE_ETAG = "etag_";
    private static final String PRE_RESPONSE = "response_";
    private static final String PRE_RESPONSE_MD5 = "md5_";
    private static final String PRE_RESPONSE_TYPE = "response_type";

    public HttpReponseCacher(String cachePath) {
        // Normalises the trailing separator, so "/data/cache" and "/data/cache/" both become
        // "/data/cache/" where the separator is a slash; a null argument throws here, outside any
        // catch.
        if (cachePath.endsWith(File.separator)) {
            this.cachePath = cachePath;
        } else {
            this.cachePath = cachePath + File.separator;
        }
        Log.d(TAG, "HttpReponseCacher cachePath:" + this.cachePath);
    }

    public void cacheHttpResponse(String requestUrl, String eTag, String rawResponse,String responseType) {
        try {
            MD5 md5 = new MD5();
            String keySuffix = md5.getMD5ofStr(requestUrl);
            // The body's hash is stored beside the body so that readETagFromCache can later check
            // whether the stored body still matches.
            String cache = formatCache(keySuffix, eTag, rawResponse, md5.getMD5ofStr(rawResponse),responseType);
            // formatCache returns an empty string when building the JSON fails, and this check
            // then skips the write.
            if (!TextUtils.isEmpty(cache)) {
                Log.d(TAG, "cacheHttpResponse cachePath-" + cachePath);
                Log.d(TAG, "cacheHttpResponse requestId-" + keySuffix);
                String filePath = cachePath + keySuffix;
                Log.d(TAG, "cacheHttpResponse filePath:" + filePath);
                // Content is written only when FileHelper.createFileIfNotExist reports true;
                // otherwise the call ends without writing or logging.
                if (FileHelper.createFileIfNotExist(filePath)) {
                    FileHelper.writeStringToFile(filePath, cache);
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "cacheHttpResponse Exception", e);
        }
    }

    public String readETagFromCache(String requestUrl) {
        JSONObject cacheJsonObj;
        String eTag = "";
        String rawResponse;
        String rawResponseMD5;
        String responseMD5;
        try {
            MD5 md5 = new MD5();
            String keySuffix = md5.getMD5ofStr(requestUrl.toString());
            String filePath = cachePath + keySuffix;
            Log.d(TAG, "readETagFromCache filePath:" + filePath);
            String cache = FileHelper.readStringFromFile(filePath);
            if (TextUtils.isEmpty(cache)) {
                return eTag;
            } else {
                cacheJsonObj = new JSONObject(cache);
                // getString throws when a key is missing, which sends control to the catch, and
                // the method then returns whatever eTag holds at that point.
                eTag = cacheJsonObj.getString(PRE_RESPONSE_ETAG + keySuffix);
                rawResponse = cacheJsonObj.getString(PRE_RESPONSE + keySuffix);
                rawResponseMD5 = cacheJsonObj.getString(PRE_RESPONSE_MD5 + keySuffix);
                responseMD5 = md5.getMD5ofStr(rawResponse);
                // cached body no longer matches its stored hash, so its ETag can't be trusted
                if (!TextUtils.equals(rawResponseMD5, responseMD5)) {
                    Log.d(TAG, "md5 changed:" + rawResponseMD5 + ",current:" + responseMD5);
                    eTag = "";
                }
                if (TextUtils.isEmpty(eTag)) {
                    Log.d(TAG, "XXXXXX:" + cacheJsonObj.toString());
                    Log.d(TAG, "XXXXXXxxxxxx:" + PRE_RESPONSE_ETAG + keySuffix);
                }
            }
            Log.d(TAG, "interceptRequest-keySuffix:" + keySuffix);
            Log.d(TAG, "interceptRequest-eTag:" + eTag);
            Log.d(TAG, "interceptRequest-rawResponse:" + rawResponse);
            Log.d(TAG, "interceptRequest-rawResponseMD5:" + rawResponseMD5);
        } catch (Exception e) {
            Log.e(TAG, "readETagFromCache Exception", e);
        }
        return eTag;
    }

    public String readResponseFromCache(String requestUrl) {
        String rawResponse = "";
        try {
            MD5 md5 = new MD5();
            String keySuffix = md5.getMD5ofStr(requestUrl.toString());
            String filePath = cachePath + keySuffix;
            Log.d(TAG, "readResponseFromCache filePath:" + filePath);
            String cache = FileHelper.readStringFromFile(filePath);
            // An empty or missing file makes this parse throw, so the empty default is returned;
            // unlike readETagFromCache, no hash check is made on the body.
            JSONObject cacheJsonObj = new JSONObject(cache);
            rawResponse = cacheJsonObj.getString(PRE_RESPONSE + keySuffix);
        } catch (Exception e) {
            Log.e(TAG, "readResponseFromCache Exception", e);
        }
        return rawResponse;
    }
    public String readResponseTypeFromCache(String requestUrl) {
        String responseType = "";
        try {
            MD5 md5 = new MD5();
            String keySuffix = md5.getMD5ofStr(requestUrl.toString());
            String filePath = cachePath + keySuffix;
            // Logs under the readResponseFromCache label, so lines from the two readers look the
            // same in the log.
            Log.d(TAG, "readResponseFromCache filePath:" + filePath);
            String cache = FileHelper.readStringFromFile(filePath);
            JSONObject cacheJsonObj = new JSONObject(cache);
            responseType = cacheJsonObj.getString(PRE_RESPONSE_TYPE + keySuffix);
        } catch (Exception e) {
            Log.e(TAG, "readResponseFromCache Exception", e);
        }
        return responseType;
    }

    /**
     * The hash suffix on each key must match the one the readers compute from the same URL. With
     * org.json, a null value removes its key instead of storing it, so a null ETag or type leaves
     * that key out, and the matching read falls back to the empty default.
     */
    private String formatCache(String keySuffix, String eTag, String response, String responsMd5,String responseeType) {
        String formatCache = "";
        try {
            JSONObject cacheJson = new JSONObject();
            cacheJson.put(PRE_RESPONSE_ETAG + keySuffix, eTag);
            cacheJson.put(PRE_RESPONSE_MD5 + keySuffix, responsMd5);
            cacheJson.put(PRE_RESPONSE + keySuffix, response);
            cacheJson.put(PRE_RESPONSE_TYPE + keySuffix, responseeType);
            formatCache = cacheJson.toString();
        } catch (Exception e) {
            Log.e(TAG, "formatCache Exception", e);
        }
        return formatCache;
    }


}
