/*
 * Builds the event-collection settings from a remote configuration string and answers lookups
 * against them. create parses the payload into seven layers: built-in defaults, global, SDK, the
 * running SDK version, game, the given game version, and a user section that also carries user
 * ids. Each getter walks its layers from most to least specific. It returns the first value that
 * is set and ends at the defaults filled in by the constructor. The mode is decided separately,
 * from the stream list and a flag bit. A bare constructor leaves every layer but the defaults
 * unset, so each getter then returns a default.
 */
package com.garbelix.sdk.eventcollection.internal.bean;

import com.garbelix.util.DataInterchangeFormatUtils;
import com.garbelix.util.LogUtils;
import com.garbelix.util.VersionUtil;

import java.io.Serializable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EventCollectionConfig implements Serializable {

    /**
     * Collection mode carried as an int. getValue and getMode convert both ways, and getMode maps
     * any number other than 1 or 2 to Normal; for example, 7 gives Normal.
     */
    public enum Mode {
        Normal(0),
        OnlyRecord(1),
        Close(2);

        private int value;

        Mode(int p_value) {
            value = p_value;
        }

        public int getValue() {
            return value;
        }

        public static Mode getMode(int p_value) {
            Mode result = Mode.Normal;
            switch (p_value) {
                case 1:
                    result = Mode.OnlyRecord;
                    break;
                case 2:
                    result = Mode.Close;
                    break;
            }
            return result;
        }
    }

    private static final String TAG = "EventCollectionConfig";

    /**
     * These are the fallbacks when no layer sets a value. The default level equals
     * EventLimitConfig.MAX_LEVEL.
     */
    public static final int DEFAULT_LEVEL = 511;
    public static final int DEFAULT_CACHE_SIZE = 1;
    public static final int DEFAULT_SEND_INTERNAL = 30;
    public static final int DEFAULT_RECORD_COUNT = 1;

    /**
     * Public and assigned by generate; it stays Normal when create is not used.
     */
    public Mode mode = Mode.Normal;
    /**
     * This built-in layer ends every lookup chain. Its values come from the constructor and are
     * never read from the payload.
     */
    private EventLimitConfig defaultConfig = new EventLimitConfig("default");
    private EventLimitConfig common = new EventLimitConfig("common");
    private EventLimitConfig sdk = new EventLimitConfig("sdk");
    private EventLimitConfig currentSDKVersion = new EventLimitConfig("current SDK Version");
    private EventLimitConfig game = new EventLimitConfig("game");
    private EventLimitConfig currentGameVersion = new EventLimitConfig("current Game Version");
    private EventLimitWithIGXIDConfig currentIGXID = new EventLimitWithIGXIDConfig("current Users");

    /**
     * Gives the default layer concrete values, none of them -1, so each int getter always has a
     * result. The name filters stay null, so a filter getter can return null.
     */
    public EventCollectionConfig() {
        defaultConfig.eventNameFilters = null;
        defaultConfig.maxRecordCount = DEFAULT_RECORD_COUNT;
        defaultConfig.maxCacheSize = DEFAULT_CACHE_SIZE;
        defaultConfig.sendInternal = DEFAULT_SEND_INTERNAL;
        defaultConfig.eventLevel = DEFAULT_LEVEL;
        defaultConfig.isSDKDetail = EventLimitConfig.OFF;
        defaultConfig.isPerformanceSnapshot = EventLimitConfig.ON;
        defaultConfig.performanceSnapshotTimesCap = 50;
        defaultConfig.isUserPreferences = EventLimitConfig.ON;
    }

    /**
     * Throws JSONException when the v1 text cannot be parsed as a JSON object. Errors inside a
     * section are instead logged and swallowed by EventLimitConfig.generate.
     */
    public static EventCollectionConfig create(String p_config, String p_version) throws JSONException {
        EventCollectionConfig result = new EventCollectionConfig();
        result.generate(p_config, p_version);
        return result;
    }

    private void generate(String p_config, String p_version) throws JSONException {
        // The payload nests JSON text: v1 is read out of the ec value and then parsed as its own
        // JSON object.
        String ec = DataInterchangeFormatUtils.getValueByKeyFromJson(p_config, "ec");
        String v1 = DataInterchangeFormatUtils.getValueByKeyFromJson(ec, "v1");

        JSONObject object = new JSONObject(v1);

        // The mode reads two sources: the top-level flags from p_config and the streams list from
        // the parsed v1 object.
        this.mode = getMode(p_config, object);

        // The global section fills the common layer, which both the SDK and the game lookups fall
        // back to.
        this.common.generate(object, "global");

        this.sdk.generate(object, "sdk");
        // Version sections are keyed by suffix; for example, SDK version 2.1 reads key sdk-2.1. A
        // missing key leaves that layer unset.
        this.currentSDKVersion.generate(object, "sdk-" + VersionUtil.getSDKVersion());

        this.game.generate(object, "game");
        this.currentGameVersion.generate(object, "game-" + p_version);
        // The user section is read from key user and also collects the user ids.
        this.currentIGXID.generate(object, "user");
    }


    /**
     * Reads flags.sdk from the top-level config. Any parse failure or missing key is logged and
     * yields 0, which leads to Normal mode when streams exist.
     */
    private static int getFlags(String p_config) {
        int result = 0;
        try {
            JSONObject jsonObject = new JSONObject(p_config);
            JSONObject flags = jsonObject.getJSONObject("flags");
            result = flags.getInt("sdk");
        } catch (Exception e) {
            LogUtils.e(TAG, "", e);
        }
        return result;
    }

    private static Mode getMode(String p_config, JSONObject p_jsonObject) {
        int flags = getFlags(p_config);
        JSONArray streams = null;
        try {
            streams = p_jsonObject.getJSONArray("streams");
        } catch (Exception e) {
            LogUtils.e(TAG, "", e);
        }
        // An absent, unreadable or empty streams array gives Close, whatever the flags say.
        if (streams == null || streams.length() == 0) {
            return Mode.Close;
        }
        // Only the lowest bit counts. Flags 3 gives 3 & 1 = 1, so OnlyRecord; flags 2 gives 0, so
        // Normal.
        if ((flags & 0x00000001) == 1) {
            return Mode.OnlyRecord;
        } else {
            return Mode.Normal;
        }
    }

    /**
     * A value is valid when it is not -1, so a section that sets level 0 wins over the lower
     * layers. The order is current game version, game, common, then defaults.
     */
    public int getGameEventLevel() {
        if (currentGameVersion.isEventLevelValid()) {
            return currentGameVersion.eventLevel;
        } else if (game.isEventLevelValid()) {
            return game.eventLevel;
        } else if (common.isEventLevelValid()) {
            return common.eventLevel;
        } else {
            return defaultConfig.eventLevel;
        }
    }

    /**
     * Filter validity is decided by Arrays.isValid. This chain consults the current game version,
     * then common, then the defaults, whose null comes back when nothing is set.
     */
    public String[] getGameEventNameFilters() {
        if (currentGameVersion.isEventNameFiltersValid()) {
            return currentGameVersion.eventNameFilters;
        } else if (common.isEventNameFiltersValid()) {
            return common.eventNameFilters;
        } else {
            return defaultConfig.eventNameFilters;
        }
    }

    public int getGameMaxCacheSize() {
        if (currentGameVersion.isMaxCacheSizeValid()) {
            return currentGameVersion.maxCacheSize;
        } else if (game.isMaxCacheSizeValid()) {
            return game.maxCacheSize;
        } else if (common.isMaxCacheSizeValid()) {
            return common.maxCacheSize;
        } else {
            return defaultConfig.maxCacheSize;
        }
    }

    public int getGameMaxRecordCount() {
        if (currentGameVersion.isMaxRecordCountValid()) {
            return currentGameVersion.maxRecordCount;
        } else if (game.isMaxRecordCountValid()) {
            return game.maxRecordCount;
        } else if (common.isMaxRecordCountValid()) {
            return common.maxRecordCount;
        } else {
            return defaultConfig.maxRecordCount;
        }
    }

    public int getGameSendInternal() {
        if (currentGameVersion.isSendInternalValid()) {
            return currentGameVersion.sendInternal;
        } else if (game.isSendInternalValid()) {
            return game.sendInternal;
        } else if (common.isSendInternalValid()) {
            return common.sendInternal;
        } else {
            return defaultConfig.sendInternal;
        }
    }

    /**
     * The SDK getters follow the same chains as the game getters, with the SDK sections in place
     * of the game sections.
     */
    public int getSDKEventLevel() {
        if (currentSDKVersion.isEventLevelValid()) {
            return currentSDKVersion.eventLevel;
        } else if (sdk.isEventLevelValid()) {
            return sdk.eventLevel;
        } else if (common.isEventLevelValid()) {
            return common.eventLevel;
        } else {
            return defaultConfig.eventLevel;
        }
    }

    public String[] getSDKEventNameFilters() {
        if (currentSDKVersion.isEventNameFiltersValid()) {
            return currentSDKVersion.eventNameFilters;
        } else if (common.isEventNameFiltersValid()) {
            return common.eventNameFilters;
        } else {
            return defaultConfig.eventNameFilters;
        }
    }

    public int getSDKMaxCacheSize() {
        if (currentSDKVersion.isMaxCacheSizeValid()) {
            return currentSDKVersion.maxCacheSize;
        } else if (sdk.isMaxCacheSizeValid()) {
            return sdk.maxCacheSize;
        } else if (common.isMaxCacheSizeValid()) {
            return common.maxCacheSize;
        } else {
            return defaultConfig.maxCacheSize;
        }
    }

    public int getSDKMaxRecordCount() {
        if (currentSDKVersion.isMaxRecordCountValid()) {
            return currentSDKVersion.maxRecordCount;
        } else if (sdk.isMaxRecordCountValid()) {
            return sdk.maxRecordCount;
        } else if (common.isMaxRecordCountValid()) {
            return common.maxRecordCount;
        } else {
            return defaultConfig.maxRecordCount;
        }
    }

    public int getSDKSendInternal() {
        if (currentSDKVersion.isSendInternalValid()) {
            return currentSDKVersion.sendInternal;
        } else if (sdk.isSendInternalValid()) {
            return sdk.sendInternal;
        } else if (common.isSendInternalValid()) {
            return common.sendInternal;
        } else {
            return defaultConfig.sendInternal;
        }
    }

    /**
     * Returns the stored user id array read from vips; it may be null when nothing was read.
     */
    public String[] getCurrentIGXIDs() {
        return currentIGXID.userIds;
    }

    /**
     * The user-section getters fall back straight to the defaults without consulting the common
     * layer.
     */
    public String[] getCurrentUserIdEventNameFilters() {
        if (currentIGXID.isEventNameFiltersValid()) {
            return currentIGXID.eventNameFilters;
        } else {
            return defaultConfig.eventNameFilters;
        }
    }

    public int getCurrentIGXIDEventLevel() {
        if (currentIGXID.isEventLevelValid()) {
            return currentIGXID.eventLevel;
        } else {
            return defaultConfig.eventLevel;
        }
    }

    public int getCurrentIGXIDMaxCacheSize() {
        if (currentIGXID.isMaxCacheSizeValid()) {
            return currentIGXID.maxCacheSize;
        } else {
            return defaultConfig.maxCacheSize;
        }
    }

    public int getCurrentIGXIDMaxRecordCount() {
        if (currentIGXID.isMaxRecordCountValid()) {
            return currentIGXID.maxRecordCount;
        } else {
            return defaultConfig.maxRecordCount;
        }
    }

    public int getCurrentIGXIDSendInternal() {
        if (currentIGXID.isSendInternalValid()) {
            return currentIGXID.sendInternal;
        } else {
            return defaultConfig.sendInternal;
        }
    }

    public int getCurrentIGXIDSDKDetaiEnable(){
        if (currentIGXID.isSDKDetailValid()) {
            return currentIGXID.isSDKDetail;
        } else {
            return defaultConfig.isSDKDetail;
        }
    }

    /**
     * Returns ON or OFF; when no layer sets it, the defaults give OFF.
     */
    public int getSDKDetaiEnable() {
        if (currentSDKVersion.isSDKDetailValid()) {
            return currentSDKVersion.isSDKDetail;
        }
        if (sdk.isSDKDetailValid()) {
            return sdk.isSDKDetail;
        }
        if (common.isSDKDetailValid()) {
            return common.isSDKDetail;
        }
        return defaultConfig.isSDKDetail;
    }

    /**
     * Performance snapshot and user preference settings are read only from the user section and
     * then the defaults, which are ON with a cap of 50.
     */
    public int getPerformanceSnapshotEnable() {
        if (currentIGXID.isPerformanceSnapshotValid()) {
            return currentIGXID.isPerformanceSnapshot;
        }
        return defaultConfig.isPerformanceSnapshot;
    }

    public int getPerformanceSnapshotTimesCapEnable() {
        if (currentIGXID.isPerformanceSnapshotTimesCapValid()) {
            return currentIGXID.performanceSnapshotTimesCap;
        }
        return defaultConfig.performanceSnapshotTimesCap;
    }

    public int getUserPreferencesEnable() {
        if (currentIGXID.isUserPreferencesValid()) {
            return currentIGXID.isUserPreferences;
        }
        return defaultConfig.isUserPreferences;
    }

    /**
     * Lists the mode and the six parsed layers, one per line. The default layer is not printed.
     */
    @Override
    public String toString() {
        StringBuilder result = new StringBuilder("mode:");
        result.append(mode.getValue()).append("\n");
        result.append(common.toString()).append("\n");
        result.append(sdk.toString()).append("\n");
        result.append(currentSDKVersion.toString()).append("\n");
        result.append(game.toString()).append("\n");
        result.append(currentGameVersion.toString()).append("\n");
        result.append(currentIGXID.toString()).append("\n");
        return result.toString();
    }

}
