/*
 * Holds one section of collection limits parsed from a JSON object, with -1 marking every int
 * setting the section did not supply. generate copies only the keys that are present, so a value
 * set earlier survives a later call that lacks that key. The is...Valid checks let callers fall
 * back to another section. Boolean switches are stored as ON or OFF ints so that -1 can still mean
 * unset.
 */
package com.garbelix.sdk.eventcollection.internal.bean;

import com.garbelix.util.JsonParserUtils;
import com.garbelix.util.LogUtils;
import com.garbelix.util.collection.Arrays;

import java.io.Serializable;

import org.json.JSONObject;

public class EventLimitConfig implements Serializable {

    /**
     * Marks an unset int setting. A supplied value of -1 therefore cannot be told apart from an
     * absent one.
     */
    public static final int INVALID = -1;

    public static final int ON = 1;
    public static final int OFF = 0;

    public static final int MAX_LEVEL = 511;

    private transient static final String TAG = "EventLimitConfig";

    /**
     * Label used only by toString.
     */
    public String name;
    /**
     * Event names read from discarded; null until that key is present.
     */
    public String[] eventNameFilters = null;
    public int maxRecordCount = -1;
    public int maxCacheSize = -1;
    public int sendInternal = -1;
    public int eventLevel = -1;

    /**
     * Each of these holds ON, OFF or INVALID, except the snapshot cap, which holds a positive
     * count or INVALID.
     */
    public int isSDKDetail = -1;
    public int isPerformanceSnapshot = -1;
    public int performanceSnapshotTimesCap = -1;
    public int isUserPreferences = -1;

    public EventLimitConfig(String p_name) {
        name = p_name;
    }

    /**
     * A missing or null key leaves the section untouched. Any exception, such as a key whose value
     * is not an object, is logged and stops parsing, and whatever was assigned before it is kept.
     */
    public void generate(JSONObject jsonObject, String key) {
        try {
            if (!jsonObject.isNull(key)) {
                JSONObject value = jsonObject.getJSONObject(key);

                // Event NameFilters
                if (!value.isNull("discarded")) {
                    this.eventNameFilters = JsonParserUtils.getStringArrayFromJson(value, "discarded");
                }

                // EventCollection: edges
                if (!value.isNull("edges")) {
                    // edges is positional: record count, cache size, then send interval. For
                    // example, [10, 2, 60] sets 10, 2 and 60. An array shorter than three is
                    // ignored as a whole, and extra entries are skipped.
                    int[] edges = JsonParserUtils.getIntArrayFromJson(value, "edges");
                    if (edges != null && edges.length >= 3) {
                        this.maxRecordCount = edges[0];
                        this.maxCacheSize = edges[1];
                        this.sendInternal = edges[2];
                    }
                }

                // EventCollection: levels
                if (!value.isNull("levels")) {
                    // Any parsed integer is stored, including 0, and it then counts as set.
                    this.eventLevel = JsonParserUtils.getIntFromJSON(value, "levels");
                }
                if(!value.isNull("events")) {
                    JSONObject events = value.getJSONObject("events");
                    //sdk-device-detailed
                    if(!events.isNull("sdk-device-detailed")) {
                        JSONObject device_detailed = events.getJSONObject("sdk-device-detailed");
                        if(!device_detailed.isNull("on")) {
                            // A present on value maps to ON or OFF. A null on leaves the switch at
                            // its previous value.
                            if(JsonParserUtils.getBooleanFromJSON(device_detailed,"on")) {
                                this.isSDKDetail = EventLimitConfig.ON;
                            } else {
                                this.isSDKDetail = EventLimitConfig.OFF;
                            }
                        }
                    }
                    //game-performance_snapshot
                    if(!events.isNull("game-performance_snapshot")) {
                        JSONObject performance_snapshot = events.getJSONObject("game-performance_snapshot");
                        if(!performance_snapshot.isNull("on")) {
                            if(JsonParserUtils.getBooleanFromJSON(performance_snapshot,"on")) {
                                this.isPerformanceSnapshot = EventLimitConfig.ON;
                            } else {
                                this.isPerformanceSnapshot = EventLimitConfig.OFF;
                            }
                        }
                        if(!performance_snapshot.isNull("timesCap")) {
                            int timesCap = JsonParserUtils.getIntFromJSON(performance_snapshot,"timesCap");
                            // Only positive caps are kept, so a cap of 0 or below leaves the field
                            // as it was.
                            if(timesCap > 0) {
                                this.performanceSnapshotTimesCap = timesCap;
                            }
                        }
                    }
                    //game-user_preferences
                    if(!events.isNull("game-user_preferences")) {
                        JSONObject user_preferences = events.getJSONObject("game-user_preferences");
                        if(!user_preferences.isNull("on")) {
                            if(JsonParserUtils.getBooleanFromJSON(user_preferences,"on")) {
                                this.isUserPreferences = EventLimitConfig.ON;
                            } else {
                                this.isUserPreferences = EventLimitConfig.OFF;
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            LogUtils.e(TAG, "", e);
        }
    }

    public boolean isEventLevelValid() {
        return eventLevel != INVALID;
    }

    public boolean isMaxCacheSizeValid() {
        return maxCacheSize != INVALID;
    }

    public boolean isMaxRecordCountValid() {
        return maxRecordCount != INVALID;
    }

    public boolean isSendInternalValid() {
        return sendInternal != INVALID;
    }

    /**
     * Validity here follows the rule of the Arrays.isValid helper, not a -1 check.
     */
    public boolean isEventNameFiltersValid() {
        return Arrays.isValid(eventNameFilters);
    }

    public boolean isSDKDetailValid() {
        return isSDKDetail != INVALID;
    }

    public boolean isPerformanceSnapshotValid() {
        return isPerformanceSnapshot != INVALID;
    }

    public boolean isPerformanceSnapshotTimesCapValid() {
        return performanceSnapshotTimesCap != INVALID;
    }

    public boolean isUserPreferencesValid() {
        return isUserPreferences != INVALID;
    }

    /**
     * The event switches and the snapshot cap are not printed.
     */
    @Override
    public String toString()
    {
        return name + "{" +
                "eventNameFilters=" + java.util.Arrays.toString(eventNameFilters) +
                ", maxRecordCount=" + maxRecordCount +
                ", maxCacheSize=" + maxCacheSize +
                ", sendInternal=" + sendInternal +
                ", eventLevel=" + eventLevel +
                "}";
    }
}
