/*
 * Stores cached HTTP answers as small JSON entries in an ICache and reads them back; each entry
 * holds the ETag, body, body hash and response type. cacheHttpResponse writes a whole entry under
 * one name per key, and each of the three read methods parses that entry afresh. Failures on
 * either side are logged and swallowed, so a failed read behaves like an empty cache.
 */
package com.garbelix.sdk.service.helper;

import android.text.TextUtils;

import com.garbelix.sdk.utils.modules.cache.ICache;
import com.garbelix.util.LogUtils;
import com.garbelix.util.MD5;

import org.json.JSONObject;

/**
 * Keeps, per request key, the last body answered with an ETag, so a later "not modified" answer
 * can be served from it. Entries live in the given cache under the MD5 of the key; an entry whose
 * body no longer matches its stored hash gives no ETag.
 */
public class HttpReponseCacher {

    private static final String TAG = "HttpReponseCacher";
    private static final String ETAG = "etag";
    private static final String RESPONSE = "response";
    private static final String RESPONSE_MD5 = "md5";
    private static final String RESPONSE_TYPE = "response_type";

    private final ICache cache;

    public HttpReponseCacher(ICache cache) {
        this.cache = cache;
    }

    /**
     * The hash is lower-cased, so the same key always maps to the same entry name whatever case
     * the MD5 helper returns.
     */
    private static String fileName(String key) {
        return new MD5().getMD5ofStr(key).toLowerCase();
    }

    public void cacheHttpResponse(String key, String eTag, String rawResponse, String responseType) {
        try {
            JSONObject entry = new JSONObject();
            entry.put(ETAG, eTag);
            entry.put(RESPONSE, rawResponse);
            // The body's hash is stored so readETagFromCache can tell whether the stored body
            // still matches it.
            entry.put(RESPONSE_MD5, new MD5().getMD5ofStr(rawResponse));
            entry.put(RESPONSE_TYPE, responseType);
            cache.write(fileName(key), entry.toString());
        } catch (Exception e) {
            LogUtils.e(TAG, "cacheHttpResponse", e);
        }
    }

    private JSONObject readEntry(String key) {
        try {
            String text = cache.read(fileName(key));
            // An empty or missing entry reads as null, the same as a parse error.
            return TextUtils.isEmpty(text) ? null : new JSONObject(text);
        } catch (Exception e) {
            LogUtils.e(TAG, "read " + key, e);
            return null;
        }
    }

    /**
     * "" when nothing usable is cached.
     */
    public String readETagFromCache(String key) {
        JSONObject entry = readEntry(key);
        if (entry == null) {
            return "";
        }
        String response = entry.optString(RESPONSE, "");
        // Example: an entry whose stored md5 differs from the MD5 of its response text gives ""
        // here, so an ETag is only handed out alongside a body that matches its hash.
        if (!TextUtils.equals(entry.optString(RESPONSE_MD5), new MD5().getMD5ofStr(response))) {
            return "";
        }
        return entry.optString(ETAG, "");
    }

    /**
     * "" when nothing is cached.
     */
    public String readResponseFromCache(String key) {
        JSONObject entry = readEntry(key);
        // Returns the stored body without the hash check made by readETagFromCache.
        return entry == null ? "" : entry.optString(RESPONSE, "");
    }

    public String readResponseTypeFromCache(String key) {
        JSONObject entry = readEntry(key);
        return entry == null ? "" : entry.optString(RESPONSE_TYPE, "");
    }
}
