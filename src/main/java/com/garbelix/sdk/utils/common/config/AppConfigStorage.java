/*
 * Stores app configs per game ID and config name in the LocalStorage file "app_config_file", and
 * also records the last primary config name. getLocalConfig first tries the old format, a Base64
 * serialized GPCAppConfig under an unversioned key or the shared "app_config" key, and only then
 * reads the JSON that saveLocalConfig wrote under a versioned key. saveLocalConfig deletes the old
 * entry first, so after one save, reads go to the JSON.
 */
package com.garbelix.sdk.utils.common.config;

import android.content.Context;

import com.garbelix.sdk.GPCConfigurationManager;
import com.garbelix.sdk.bean.GPCAppConfig;
import com.garbelix.sdk.service.appconf.GPCAppConfData;
import com.garbelix.util.Base64;
import com.garbelix.util.LocalStorage;
import com.garbelix.util.LogUtils;

import java.io.ByteArrayInputStream;
import java.io.ObjectInputStream;

public class AppConfigStorage {

    private static final String VERSION = "v1";

    private static String TAG = "AppConfigStorage";

    private LocalStorage storage;
    private Context context;

    public AppConfigStorage(Context context) {
        this.context = context;
        storage = new LocalStorage(context, "app_config_file");
    }

    private String getConfigStorageName(String name) {
        // For example, game ID "g1" and name "main" give "g1_main_v1.cache".
        return GPCConfigurationManager.sharedInstance().configuration().getGameId() + "_" + name + "_" + VERSION + ".cache";
    }

    private GPCAppConfData getLocalConfigFromOldData(String configName, int configType) {
        try {
            LogUtils.i(TAG, "getLocalConfig");


            // The old key has no version suffix, unlike getConfigStorageName.
            String key = GPCConfigurationManager.sharedInstance().configuration().getGameId() + "_" + configName + ".cache";

            String appConfigString = storage.readString(key);

            if (appConfigString == null || appConfigString.equals("")) {
                // The shared legacy key is blanked right after it is read, so later calls do not
                // pick it up again, even if decoding it fails.
                appConfigString = storage.readString("app_config");
                storage.writeString("app_config", "");

            }

            if (appConfigString != null && !appConfigString.equals("")) {
                byte[] base64Data = appConfigString.getBytes();
                byte[] byteData = Base64.decode(base64Data);

                ByteArrayInputStream bais = new ByteArrayInputStream(byteData);
                ObjectInputStream ois = new ObjectInputStream(bais);
                Object appConfigObject = ois.readObject();

                GPCAppConfig appConfig = (GPCAppConfig) appConfigObject;
                appConfig.setLocalConfig(true);
                appConfig.setClientIP(null);
                appConfig.setNode(null);

                GPCAppConfData appConfigData = new GPCAppConfData(context);
                appConfigData.setId(appConfig.getId());
                appConfigData.setUpdateAt(appConfig.getUpdateAt());
                appConfigData.setProtocolNumber(appConfig.getProtocolNumber());
                appConfigData.setSource(appConfig.getSource());
                appConfigData.setRawString(appConfig.getRawString());
                appConfigData.setLocalConfig(appConfig.isLocalConfig());


                // One timestamp key serves every config name.
                long timestamp = storage.readLong("app_config_cache_timestamp");
                appConfigData.setLocalTimestamp(timestamp);
                appConfigData.setConfigType(configType);

                return appConfigData;
            }
        } catch (Exception e) {
        }

        return null;
    }

    /**
     * Removes the old cache entry, which was stored with Base64 and ObjectInputStream
     * instead of a JSON string, together with its timestamp.
     */
    private void processOldData(String name) {
        String modifyKey = GPCConfigurationManager.sharedInstance().configuration().getGameId() + "_" + name + ".cache";
        storage.remove("app_config_cache_timestamp");
        storage.remove(modifyKey);
    }

    public String getLastPrimaryConfigName() {
        LogUtils.i(TAG, "getLastPrimaryConfigName");
        return storage.readString("last_primary_config_name");
    }

    public GPCAppConfData getLocalConfig(String configName, int configType) {
        // Old-format data takes priority and is not removed here. Only saveLocalConfig removes it.
        GPCAppConfData data = getLocalConfigFromOldData(configName, configType);

        if (data != null) {
            LogUtils.e(TAG, configName + " using old data." );
            return data;
        }

        String configStorageName = getConfigStorageName(configName);

        String rawString = storage.readString(configStorageName);
        AppConfDataGenerator generator = new AppConfDataGenerator(context);
        data = generator.create(rawString);

        if (data != null) {
            // The JSON does not store the local flag, so it is set here for anything read from the
            // cache.
            data.setLocalConfig(true);
            return data;
        }

        return null;
    }

    public void saveLastPrimaryConfigName(String lastName) {
        LogUtils.i(TAG, "saveLastPrimaryConfigName:" + lastName);

        storage.writeString("last_primary_config_name", lastName);
    }

    public void saveLocalConfig(String name, GPCAppConfData data) {
        LogUtils.i(TAG, "saveLocalConfig");

        // Removing the old-format entry first stops it from shadowing the JSON written next.
        processOldData(name);

        String rawString = AppConfDataGenerator.toJson(data);
        String configStorageName = getConfigStorageName(name);
        storage.writeString(configStorageName, rawString);
    }

}
