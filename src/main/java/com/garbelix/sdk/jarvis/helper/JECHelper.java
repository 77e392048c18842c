/*
 * Builds a flat JSON description of the running app, device, hardware, locale and system software.
 * value creates one object and passes it in turn to the app, device, hardware, preference and
 * software builders, each writing its keys into that shared object; every call has its own try, so
 * one failing group leaves the others' keys in place. The typed put overloads store numbers as
 * strings and replace negative values (and, for long and double, zero) or empty strings with N/A.
 * Nested arrays are stored as their JSON text rather than as arrays.
 */
package com.garbelix.sdk.jarvis.helper;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.text.TextUtils;

import com.garbelix.sdk.jarvis.utils.JDeviceUtil;
import com.garbelix.sdk.jarvis.utils.JLogUtils;
import com.garbelix.sdk.jarvis.utils.JNetworkUtils;
import com.garbelix.sdk.jarvis.utils.JNotchScreenUtils;
import com.garbelix.sdk.jarvis.utils.JSDKMeta;

import java.text.DecimalFormat;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JECHelper {
    /**
     * Context and activity are separate because only the hardware group needs an Activity; with a
     * null activity the logical screen size becomes N/A and the cutout keys are left out.
     */
    public static JSONObject value(Context context, Activity activity) {
        JSONObject value = new JSONObject();
        try {
            appParts(context, value);
        } catch (Exception ex) {
            JLogUtils.e(TAG, "", ex);
        }

        try {
            deviceParts(context, value);
        } catch (Exception ex) {
            JLogUtils.e(TAG, "", ex);
        }

        try {
            hardwareParts(context, activity, value);
        } catch (Exception ex) {
            JLogUtils.e(TAG, "", ex);
        }

        try {
            preferenceParts(context, value);
        } catch (Exception ex) {
            JLogUtils.e(TAG, "", ex);
        }

        try {
		softwareParts(context, value);
	} catch (Exception ex) {
	        JLogUtils.e(TAG, "", ex);
	}

        return value;
    }

    /**
     * Converts the SDK metadata found for this context to JSON; if conversion fails, the empty
     * array created first is returned.
     */
    public static JSONArray sdksParts(Context context) {
        JSONArray jsonArray = new JSONArray();
        List<JSDKMeta> metas = com.garbelix.sdk.jarvis.utils.JSDKMetaUtil.getSDKMetas(context, null);
        try {
            jsonArray = com.garbelix.sdk.jarvis.utils.JSDKMetaUtil.getJson(metas);
        } catch (JSONException ex) {
            JLogUtils.e(TAG, "", ex);
        }

        return jsonArray;
    }

    public static JSONObject appParts(Context context, JSONObject json) {
        try {
            String pkgName = JDeviceUtil.getAppPackageName(context);
            json.put("app_id", pkgName);
            // The store id is filled with the package name as well, so both keys hold the same
            // text.
            json.put("app_store_id", pkgName);
            json.put("app_version_name", JDeviceUtil.getAppVersionName(context));
            // The version code is concatenated into a string so the key holds text like "42",
            // matching the other string fields.
            json.put("app_version_code", "" + JDeviceUtil.getAppVersionCode(context));
        } catch (Exception ex) {
            JLogUtils.e(TAG, "", ex);
        }

        return json;
    }

    public static JSONObject hardwareParts(Context context, Activity activity, JSONObject json) {
        try {

            put(json, "battery_capacity_number", JDeviceUtil.getBatteryCapacity(context));
            put(json, "cpu_cores_number", JDeviceUtil.getCPUNumCores());
            put(json, "cpu_basic_frequency_number", JDeviceUtil.getCPUMaxFreqKHz());
            put(json, "cpu_name", JDeviceUtil.getCPUName());
            put(json, "ram_size_number", JDeviceUtil.getTotalMemory(context));
            put(json, "onboard_storage_size_number", JDeviceUtil.getSystemTotalStorageSize());
            put(json, "external_storage_size_number", JDeviceUtil.getExternalTotalStorageSize());
            JSONArray jarray = new JSONArray();
            if (activity != null) {
                put(jarray, JDeviceUtil.getSystemScreenWidth(activity));
                put(jarray, JDeviceUtil.getSystemScreenHeight(activity));
            } else {
                // These -1 values go through put(JSONArray, int), so a missing activity yields
                // ["N/A","N/A"].
                put(jarray, -1);
                put(jarray, -1);
            }
            // Stored as the array's text, for example the string ["1080","2340"], not as a nested
            // JSON array.
            json.put("screen_logical_resolution_value", jarray.toString());
            jarray = new JSONArray();
            put(jarray, JDeviceUtil.getRealScreenWidth(context));
            put(jarray, JDeviceUtil.getRealScreenHeight(context));
            json.put("screen_physical_resolution_value", jarray.toString());
            put(json, "screen_size_number", JDeviceUtil.getScreenSize(context));
            put(json, "screen_dpi_number", JDeviceUtil.getScreenDensityDpi(context));
            if (activity != null) {
                // The inset array is ordered top, bottom, left, right; a null rect gives four N/A
                // entries instead.
                if (JNotchScreenUtils.Companion.isNotchScreen(activity)) {
                    put(json, "screen_cutouts_value", 1);
                    jarray = new JSONArray();
                    Rect rect = JNotchScreenUtils.Companion.getNotchScreenRect(activity);
                    if (rect != null) {
                        put(jarray, rect.top);
                        put(jarray, rect.bottom);
                        put(jarray, rect.left);
                        put(jarray, rect.right);
                    } else {
                        put(jarray, -1);
                        put(jarray, -1);
                        put(jarray, -1);
                        put(jarray, -1);
                    }
                    json.put("screen_cutouts_safe_inset_value", jarray.toString());
                } else {
                    put(json, "screen_cutouts_value", 0);
                }
            } else {
                JLogUtils.w(TAG, "activity is null.");
            }
        } catch (JSONException ex) {
            JLogUtils.d(TAG, "", ex);
        }

        return json;
    }

    public static JSONObject preferenceParts(Context context, JSONObject json) {
        try {
            put(json, "user_locale_identifier", JDeviceUtil.getLocale().toString());
            try {
                // The cellular entry is written only for a non-empty type, as the text of a
                // one-element array such as [{"type":"LTE"}]; failures in this lookup are logged
                // at debug level.
                String cellularType = JNetworkUtils.getCellularType(context);
                if (!TextUtils.isEmpty(cellularType)) {
                    JSONArray jsonArray = new JSONArray();
                    JSONObject jsonObject = new JSONObject();
                    put(jsonObject, "type", cellularType);
                    jsonArray.put(jsonObject);
                    put(json, "user_cellulars", jsonArray.toString());
                }
            } catch (Exception ex) {
                JLogUtils.d(TAG, "", ex);
            }
        } catch (Exception ex) {
            JLogUtils.d(TAG, "", ex);
        }

        return json;
    }

    public static JSONObject softwareParts(Context context, JSONObject json) {
        try {
            put(json, "android_version_name", android.os.Build.VERSION.RELEASE);
            put(json, "android_version_code", android.os.Build.VERSION.SDK_INT);
            // Flags are written as 1 or 0, which put(int) stores as the strings "1" and "0".
            if (JDeviceUtil.isDeviceRooted()) {
                put(json, "android_is_rooted", 1);
            } else {
                put(json, "android_is_rooted", 0);
            }
            put(json, "opengl_es_version_name", JDeviceUtil.getGLEsVersion(context));
        } catch (Exception ex) {
            JLogUtils.d(TAG, "", ex);
        }

        return json;
    }

    /**
     * Unlike the other groups this has no try of its own: the puts catch JSON errors themselves,
     * while anything thrown by the emulator check propagates to value, which logs it.
     */
    public static JSONObject deviceParts(Context context, JSONObject json) {
        put(json, "device_model_name", android.os.Build.MODEL);
        put(json, "device_brand_name", android.os.Build.BRAND);
        if (JDeviceUtil.isEmulator(context)) {
            put(json, "device_is_emulator", 1);
        } else {
            put(json, "device_is_emulator", 0);
        }

        put(json, "device_platform_name", "android");
        return json;
    }

    /**
     * Negative values become N/A and others decimal strings: -1 gives "N/A", 0 gives "0".
     */
    protected static void put(JSONArray array, int value) {
        if (value < 0) {
            array.put(NA);
        } else {
            array.put("" + value);
        }
    }

    protected static void put(JSONObject json, String key, JSONObject value) {
        try {
            json.put(key, value);
        } catch (JSONException ex) {
            JLogUtils.d(TAG, "key:" + key, ex);
        }
    }

    protected static void put(JSONObject json, String key, JSONArray value) {
        try {
            json.put(key, value);
        } catch (JSONException ex) {
            JLogUtils.d(TAG, "key:" + key, ex);
        }
    }

    /**
     * Null and empty strings both become N/A; the numeric overloads route through this method, so
     * N/A and number strings are written the same way.
     */
    protected static void put(JSONObject json, String key, String value) {
        String v = value;
        if (value == null || "".equals(value)) {
            v = NA;
        }

        try {
            json.put(key, v);
        } catch (JSONException ex) {
            JLogUtils.d(TAG, "key:" + key, ex);
        }
    }

    protected static void put(JSONObject json, String key, int value) {
        if (value < 0) {
            put(json, key, NA);
        } else {
            put(json, key, "" + value);
        }
    }

    /**
     * Unlike the int overload, zero also counts as missing: 0L gives N/A, 2048L gives "2048".
     */
    protected static void put(JSONObject json, String key, long value) {
        if (value <= 0) {
            put(json, key, NA);
        } else {
            put(json, key, "" + value);
        }
    }

    /**
     * Positive values are rounded to two decimals, e.g. 5.678 gives "5.68"; DecimalFormat uses the
     * default locale's symbols, so the separator may be a comma.
     */
    protected static void put(JSONObject json, String key, double value) {
        if (value <= 0) {
            put(json, key, NA);
        } else {
            DecimalFormat df = new DecimalFormat("0.00");
            put(json, key, df.format(value));
        }
    }

    private static final String TAG = "JECHelper";
    private static final String NA = "N/A";
}
