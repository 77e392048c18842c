/*
 * Parses the local configuration JSON into family, system and module sections after checking a
 * version marker. createFromJson returns null for empty text, malformed JSON or a version other
 * than "1". Each section is optional at parse time and stays null when it is absent.
 * isFamilyConfDataError reports whether any of the three is still missing, and getAppConfDomain
 * reads a URL for a CDN type from the module section.
 */
package com.garbelix.sdk.utils.modules.conf;

import android.text.TextUtils;

import com.garbelix.sdk.GPCSDKConstant;
import com.garbelix.util.LogUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class LocalConf {
    private static final String TAG = "LocalConf";

    /**
     * Compared as a string with "_"."version" in the JSON, so {"_":{"version":"2"}} is rejected.
     */
    private static final String VERSION = "1";

    private SystemItem systemItem;

    private ModuleItem moduleItem;

    private FamilyItem familyItem;


    public static LocalConf createFromJson(String json) {

        // Empty or null input returns null before any parsing happens.
        if (!TextUtils.isEmpty(json)) {
            LogUtils.d(TAG, "create LocalConf ,json is : " + json);
        } else {
            LogUtils.e(TAG, "json is null.");
            return null;
        }

        try {
            JSONObject jsonObject = new JSONObject(json);
            // The version is checked first, so no section is parsed from a configuration with the
            // wrong version.
            if (!verifyVersion(jsonObject)) {
                return null;
            }

            LocalConf localConf = new LocalConf();
            // family
            if (!jsonObject.isNull("family")) {
                // getJSONObject throws when "family" is present but is not an object, and the
                // catch below then discards the whole configuration.
                JSONObject jsonObjectFamily = jsonObject.getJSONObject("family");
                // createFamily returns null for an incomplete family; the configuration is still
                // returned with familyItem null, which isFamilyConfDataError later reports.
                localConf.familyItem = FamilyItem.createFamily(jsonObjectFamily);
            }
            // system
            if (!jsonObject.isNull("system")) {
                JSONObject jsonObjectSystem = jsonObject.getJSONObject("system");
                localConf.systemItem = SystemItem.createFromJson(jsonObjectSystem);
            }

            // module
            if (!jsonObject.isNull("module")) {
                JSONObject jsonObjectModule = jsonObject.getJSONObject("module");
                localConf.moduleItem = ModuleItem.createFromJson(jsonObjectModule);
            }

            return localConf;

        } catch (JSONException e) {
            LogUtils.e(TAG, "JSONException", e);

            return null;
        }
    }

    /**
     * 验证版本
     */
    private static boolean verifyVersion(JSONObject jsonObject) {
        try {
            // A missing "_" object, or one without "version", counts as a failed check rather than
            // as the current version.
            if (jsonObject.isNull("_")) {
                return false;
            }
            JSONObject jsonObject_ = jsonObject.getJSONObject("_");
            if (jsonObject_.isNull("version")) {
                return false;
            }

            String version = jsonObject_.getString("version");

            LogUtils.d(TAG, "VERSION" + VERSION + " ;parse version: " + version);

            if (VERSION.equals(version)) {
                return true;
            } else {
                LogUtils.e(TAG, "verifyVersion error;parse version:" + version);
                return false;
            }

        } catch (JSONException e) {
            LogUtils.e(TAG, "verifyVersion JSONException", e);
            return false;
        }
    }


    /**
     * Returns an empty string when the module section or its app configuration is absent;
     * otherwise the result is whatever getUrls() holds for cdnType.
     */
    public String getAppConfDomain(GPCSDKConstant.CDNType cdnType) {

        if (moduleItem != null && moduleItem.getAppConf() != null) {
            return moduleItem.getAppConf().getUrls().get(cdnType);
        } else {
            return "";
        }
    }


    public FamilyItem getFamilyItem() {
        return familyItem;
    }

    public ModuleItem getModuleItem() {
        return moduleItem;
    }

    public SystemItem getSystemItem() {
        return systemItem;
    }

    /**
     * True when any of the three sections is null, whether it was absent from the JSON or its own
     * parser returned null.
     */
    public boolean isFamilyConfDataError() {
        if (familyItem == null) {
            return true;
        }
        if (systemItem == null) {
            return true;
        }
        if (moduleItem == null) {
            return true;
        }
        return false;
    }

    public void setFamilyItem(FamilyItem familyItem) {
        this.familyItem = familyItem;
    }

    public void setModuleItem(ModuleItem moduleItem) {
        this.moduleItem = moduleItem;
    }

    public void setSystemItem(SystemItem systemItem) {
        this.systemItem = systemItem;
    }

}
