/*
 * Builds GPCAppConfData from three sources: an external config object, an HTTP response (headers
 * plus body), or a JSON string read back from storage. toJson writes the JSON that create(String)
 * reads back. The first two create paths fill id, protocol, source, node, server time and client
 * IP from a semicolon-separated metadata string via parseXData. When that string is malformed, the
 * caller catches the exception, so the fields set before the failure stay and the rest keep their
 * defaults.
 */
package com.garbelix.sdk.utils.common.config;

import android.content.Context;
import android.text.TextUtils;

import com.garbelix.sdk.GPCSDKConstant;
import com.garbelix.sdk.bean.GPCEasternStandardTime;
import com.garbelix.sdk.bean.GPCExternalAppConfig;
import com.garbelix.sdk.service.appconf.GPCAppConfData;
import com.garbelix.sdk.service.network.http.response.HTTPResponseLowerCaseHeaders;
import com.garbelix.util.LogUtils;
import com.garbelix.util.collection.Arrays;
import com.garbelix.util.network.IPUtils;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class AppConfDataGenerator {

    private static final String TAG = "AppConfDataGenerator";
    /**
     * Written as _version in toJson, but create(String) does not read it back.
     */
    protected static final String STORAGE_VERSION = "1";

    protected Context context;

    public AppConfDataGenerator(Context context) {
        this.context = context;
    }

    /**
     * A null getter value makes org.json drop the key, so create(String) leaves that field unset.
     * On JSONException it returns "", which create(String) turns into null.
     */
    public static String toJson(GPCAppConfData appConfData) {
        JSONObject jsonObject = new JSONObject();

        try {
            jsonObject.put("id", appConfData.getId());
            jsonObject.put("updateAt", appConfData.getUpdateAt());
            jsonObject.put("rawString", appConfData.getRawString());
            jsonObject.put("protocolNumber", appConfData.getProtocolNumber());

            if (appConfData.getSource() != null) {
                // Stored as the enum name so that valueOf can restore it on load.
                jsonObject.put("source", appConfData.getSource().name());
            }

            jsonObject.put("localTimestamp", appConfData.getLocalTimestamp());

            jsonObject.put("_version", STORAGE_VERSION);
            jsonObject.put("_configType", appConfData.getConfigType());
        } catch (JSONException e) {
            LogUtils.e(TAG, "", e);
            return "";
        }

        return jsonObject.toString();
    }

    public GPCAppConfData create(Context context, GPCExternalAppConfig appConfig) {
        GPCAppConfData appConfData = new GPCAppConfData(context);
        appConfData.setLocalConfig(appConfig.isLocalConfig());
        appConfData.setRawString(appConfig.getRaw());
        appConfData.setLocalTimestamp(System.currentTimeMillis());

        try {
            // The catch keeps the raw string and timestamp even when the metadata cannot be
            // parsed.
            parseXData(appConfData, appConfig.getXData());
        } catch (Exception e) {
            LogUtils.e(TAG, "", e);
        }

        // External type 0 maps to config type 1, and any other type maps to 2.
        if (appConfig.getType() == 0) {
            appConfData.setConfigType(1);
        } else {
            appConfData.setConfigType(2);
        }

        return appConfData;
    }

    /**
     * Expects at least three ';' parts: "proto,id,updateAt,flag,node", then "key=seconds", then
     * "key=ipAsLong". For example, "p,5,u,21,n;t=100;c=..." gives id 5 and source REMOTE. Missing
     * parts or a non-numeric id throw, and callers catch that.
     */
    public void parseXData(GPCAppConfData appConfData, String xData) {
        if (!TextUtils.isEmpty(xData)) {
            String[] meta = xData.split(";");

            if (Arrays.isValid(meta)) {
                String[] meta1 = meta[0].split(",");
                // Maybe meta has the incorrect information,
                // so make sure meta1 is valid when using it.
                if (Arrays.isValid(meta1)) {
                    appConfData.setProtocolNumber(meta1[0]);
                    appConfData.setId(Integer.parseInt(meta1[1]));
                    appConfData.setUpdateAt(meta1[2]);

                    String sourceFlag = meta1[3];
                    GPCSDKConstant.GPCAppSource source;

                    if (sourceFlag.equals("21")) {
                        source = GPCSDKConstant.GPCAppSource.REMOTE;
                    } else if (sourceFlag.equals("11")) {
                        source = GPCSDKConstant.GPCAppSource.LOCAL;
                    } else if (sourceFlag.equals("12")) {
                        source = GPCSDKConstant.GPCAppSource.RESCUE;
                    } else {
                        source = GPCSDKConstant.GPCAppSource.UNKNOWN;
                    }

                    appConfData.setSource(source);
                    appConfData.setNode(meta1[4]);
                }

                String[] meta2 = meta[1].split("=");
                LogUtils.d(TAG, "serviceTime:" + meta2[1]);

                GPCEasternStandardTime time = new GPCEasternStandardTime();
                // The value is in seconds, not milliseconds.
                time.initWithTimestampOfSecond(Long.parseLong(meta2[1]));
                appConfData.setTime(time);

                String[] meta3 = meta[2].split("=");

                LogUtils.d(TAG, "clientInfo[1]:" + meta3[1]);

                String clientIP = "";

                // If the third field is not a number, clientIP stays "".
                try {
                    clientIP = IPUtils.longToIP(Long.parseLong(meta3[1]));
                    LogUtils.d(TAG, "ip:" + clientIP);
                } catch (Exception ignored) {
                }

                appConfData.setClientIP(clientIP);
            }
        }
    }

    /**
     * Only the first x-gpc-meta value is parsed, and an empty list throws at get(0), which is
     * caught. Unlike the external-config path, the config type is never set here.
     */
    public GPCAppConfData create(Context context, HTTPResponseLowerCaseHeaders headers, String rawString) {
        GPCAppConfData appConfData = new GPCAppConfData(context);

        appConfData.setLocalConfig(false);
        appConfData.setRawString(rawString);
        appConfData.setLocalTimestamp(System.currentTimeMillis());

        List<String> xData = headers.getHeadersWithLowerCaseKey("x-gpc-meta");

        try {
            parseXData(appConfData, xData.get(0));
        } catch (Exception e) {
            LogUtils.e(TAG, "", e);
        }

        return appConfData;
    }

    public GPCAppConfData create(String jsonString) {
        GPCAppConfData appConfData = null;

        // A null or empty input gives null with no parsing.
        if (TextUtils.isEmpty(jsonString)) {
            return null;
        }

        try {
            JSONObject jsonObject = new JSONObject(jsonString);
            appConfData = new GPCAppConfData(context);

            if (!jsonObject.isNull("id")) {
                appConfData.setId(jsonObject.getInt("id"));
            }

            if (!jsonObject.isNull("updateAt")) {
                appConfData.setUpdateAt(jsonObject.getString("updateAt"));
            }

            if (!jsonObject.isNull("rawString")) {
                appConfData.setRawString(jsonObject.getString("rawString"));
            }

            if (!jsonObject.isNull("protocolNumber")) {
                appConfData.setProtocolNumber(jsonObject.getString("protocolNumber"));
            }

            if (!jsonObject.isNull("source")) {
                appConfData.setSource(GPCSDKConstant.GPCAppSource.valueOf(jsonObject.getString("source")));
            } else {
                // A missing source becomes UNKNOWN, which matches toJson leaving out a null
                // source.
                appConfData.setSource(GPCSDKConstant.GPCAppSource.UNKNOWN);
            }

            if (!jsonObject.isNull("localTimestamp")) {
                appConfData.setLocalTimestamp(jsonObject.getLong("localTimestamp"));
            }

            if (!jsonObject.isNull("_configType")) {
                appConfData.setConfigType(jsonObject.getInt("_configType"));
            }

        } catch (JSONException e) {
            LogUtils.e(TAG, "", e);
            return null;
        }

        return appConfData;
    }
}
