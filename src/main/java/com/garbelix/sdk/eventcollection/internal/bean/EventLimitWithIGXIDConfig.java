/*
 * Extends a limit section with a list of user ids, which is read alongside the regular settings
 * each time generate runs.
 */
package com.garbelix.sdk.eventcollection.internal.bean;

import com.garbelix.util.JsonParserUtils;
import com.garbelix.util.LogUtils;

import java.util.Arrays;

import org.json.JSONObject;

public class EventLimitWithIGXIDConfig extends EventLimitConfig {

    private transient static final String TAG = "EventLimitWithIGXIDConfig";

    public String[] userIds;

    public EventLimitWithIGXIDConfig(String p_name) {
        super(p_name);
    }

    /**
     * Returns null when reading vips throws, after logging the error.
     */
    private static String[] getIGXIDs(JSONObject jsonObject) {
        String[] igxIDs = null;
        try {
            igxIDs = JsonParserUtils.getStringArrayFromJson(jsonObject, "vips");
        } catch (Exception e) {
            LogUtils.e(TAG, "", e);
        }
        return igxIDs;
    }

    @Override
    public void generate(JSONObject jsonObject, String key) {
        super.generate(jsonObject, key);

        // vips is read from the object that holds the section key, not from inside the section. It
        // replaces userIds on every call, even when the result is null.
        this.userIds = getIGXIDs(jsonObject);
    }

    @Override
    public String toString()
    {
        return name + "{ " +
                "eventNameFilters=" + Arrays.toString(eventNameFilters) +
                ", maxRecordCount=" + maxRecordCount +
                ", maxCacheSize=" + maxCacheSize +
                ", sendInternal=" + sendInternal +
                ", eventLevel=" + eventLevel +
                ", IGXIDs=" + Arrays.toString(userIds) +
                "}";
    }

}
