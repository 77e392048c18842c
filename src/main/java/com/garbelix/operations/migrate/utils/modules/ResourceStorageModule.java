/*
 * Keeps a registry of uploader objects keyed by upload key. It also creates uploaders and download
 * helpers that use the OPS_RESOURCE database from the database module, and holds a cache helper.
 * onInitFinish builds the cache helper from the context saved in onPreInit, so onPreInit must run
 * first. getResourceCacheHelper returns null until onInitFinish has run.
 */
package com.garbelix.operations.migrate.utils.modules;

import android.app.Activity;
import android.content.Context;

import com.garbelix.operations.migrate.Configuration;
import com.garbelix.operations.utils.LogUtils;
import com.garbelix.ops.k;
import com.garbelix.ops.l;
import com.garbelix.ops.m;
import com.garbelix.ops.y;
import com.garbelix.resourcestorage.bean.OPSUploadScene;

import java.util.HashMap;
import java.util.Map;

public class ResourceStorageModule implements Module {

    private static final String TAG = "ResourceStorageModule";
    private Map<String, l> resourceUploaderMap;
    private Context context;
    private m resourceCacheHelper;

    public ResourceStorageModule() {
        resourceUploaderMap = new HashMap<>();
    }

    @Override
    public void onAsyncInit() {

    }

    @Override
    public void onDestroy() {
        // Only the uploader registry is cleared; the cache helper and context stay set.
        resourceUploaderMap.clear();

    }

    @Override
    public void onGameIdChange(String oldGameId, String newGameId) {

    }

    @Override
    public void onInitFinish() {
        resourceCacheHelper = new m(context);
    }
    @Override
    public void onIGXIdChange(String oldSessionId, String newSessionId) {

    }

    @Override
    public void onPreInit(Context context, Configuration configuration) {
        this.context = context;
    }
    @Override
    public void onSessionIdChange(String oldSessionId, String newSessionId) {

    }

    /**
     * The first registration for a key wins; adding a second uploader under the same key is
     * ignored rather than replacing the stored one.
     */
    public void addResourceUploader(String uploadKey, l uploader) {
        if (resourceUploaderMap.containsKey(uploadKey)) {
            return;
        }

        resourceUploaderMap.put(uploadKey, uploader);
    }

    public y createResourceDownloadHelper() {
        // A new helper is built on every call; nothing is kept by this module.
        return new y(ModulesManager.getDataBaseModule().getDataBase("OPS_RESOURCE"));
    }

    /**
     * Each call creates a new uploader without registering it; a caller that needs
     * getResourceUploader to find it must pass it to addResourceUploader.
     */
    public l createUploader(Activity activity, OPSUploadScene scene, String uploadKey) {
        return new k(activity, scene, uploadKey, ModulesManager.getDataBaseModule().getDataBase("OPS_RESOURCE"));
    }

    public l createUploader(Activity activity, String sceneKey, String uploadKey, Map<String, String> resourceSerialDict) {
        return new k(activity, sceneKey, uploadKey, ModulesManager.getDataBaseModule().getDataBase("OPS_RESOURCE"), resourceSerialDict);
    }

    public m getResourceCacheHelper() {
        return resourceCacheHelper;
    }

    public l getResourceUploader(String uploadKey) {

        // A missing key yields null, and so does a key that was stored with a null uploader.
        if (!resourceUploaderMap.containsKey(uploadKey)) {
            return null;
        }
        return resourceUploaderMap.get(uploadKey);
    }

    public void removeResourceUploader(String uploadKey) {

        // Removing an unknown key does nothing and logs nothing.
        if (!resourceUploaderMap.containsKey(uploadKey)) {
            return;
        }

        LogUtils.d(TAG, "removeResourceUploader uploadKey: " + uploadKey);
        resourceUploaderMap.remove(uploadKey);
    }
}
