/*
 * Holds one friend from a third party network (its ID, nickname and optional extra info) and turns
 * a list of them into the JSON text that GPCSocialCircle.registerFriends uploads. ExtraInfo
 * collects flat string values and one level of nested string maps. It keeps each key in only one
 * of the two maps and renders both into a single JSONObject tagged with its version.
 * convertArrayToJson builds one object per user from the uid, the escaped nickname and that info
 * object. It then removes the extra backslashes that JSON escaping added to the nickname escapes.
 */
package com.garbelix.sdk.account.socialcircle;

import com.garbelix.util.LogUtils;
import com.garbelix.util.Sex;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

public class GPCAcceptedNetworkUser {

    public static final String TAG = "GPCAcceptedNetworkUser";

    /**
     * Extra key/value data attached to a user. Either set method first removes the key from both
     * maps, so a key lives in exactly one of them.
     */
    public static class ExtraInfo {
        public int version;

        public final void setVersion(int version) {
            this.version = version;
        }

        public static final String VERSION_KEY = "_version";
        public Map<String, String> stringValues;
        public Map<String, Map<String, String>> nestedValues;

        /**
         * Versions below 3 are rejected here. The reserved factories below reach 1 and 2 through
         * the no-argument constructor and setVersion, which skips this check.
         */
        public ExtraInfo(int version) throws Exception {
            stringValues = new HashMap<>();
            nestedValues = new HashMap<>();
            if (version < 3) throw new Exception("At least version value is greater than 2!");
            this.version = version;
        }

        /**
         * Leaves version at 0 until setVersion is called.
         */
        public ExtraInfo() {
            stringValues = new HashMap<>();
            nestedValues = new HashMap<>();
        }
        public static ExtraInfo reservedVersion1(String firstName, String lastName) {
            ExtraInfo extraInfo = new ExtraInfo();
            extraInfo.setVersion(1);
            extraInfo.set("first_name", firstName);
            extraInfo.set("last_name", lastName);
            return extraInfo;
        }

        public static ExtraInfo reservedVersion2(String firstName, String lastName, Sex sex) {
            ExtraInfo extraInfo = new ExtraInfo();
            extraInfo.setVersion(2);
            extraInfo.set("first_name", firstName);
            extraInfo.set("last_name", lastName);
            // Sex is stored as its enum ordinal in decimal; for example, the third constant
            // becomes "2".
            extraInfo.set("sex", sex.ordinal() + "");
            return extraInfo;
        }

        public final void removeKey(String key) {
            if (stringValues.containsKey(key)) stringValues.remove(key);
            if (nestedValues.containsKey(key)) nestedValues.remove(key);
        }

        /**
         * True when at least one flat or nested key is present. Once toJSONObject has run, the
         * _version entry counts too, because that method writes it into stringValues.
         */
        public boolean isValid() {
            return !((stringValues.size() == 0) && (nestedValues.size() == 0));
        }

        public void set(String key, String value) {
            removeKey(key);
            stringValues.put(key, value);
        }

        /**
         * The version is written into stringValues itself, so it stays there after the call. Each
         * nested map becomes a child object under its key; a failing put is logged and that key is
         * skipped. Example: version 3, flat {"a":"1"} and nested {"n":{"x":"y"}} give
         * {"a":"1","_version":"3","n":{"x":"y"}}, with key order not fixed.
         */
        public JSONObject toJSONObject() {
            JSONObject jsonObject;
            stringValues.put(VERSION_KEY, version + "");
            jsonObject = mapToJsonObject(stringValues);
            if (nestedValues != null && nestedValues.size() > 0) {
                Set<String> nestedKeys = nestedValues.keySet();
                for (String nestedKey : nestedKeys) {
                    Map<String, String> nestedMap = nestedValues.get(nestedKey);
                    JSONObject nestedJsonObject = mapToJsonObject(nestedMap);
                    try {
                        jsonObject.put(nestedKey, nestedJsonObject);
                    } catch (Exception e) {
                        LogUtils.e(TAG, "",e);
                    }
                }

            }

            return jsonObject;
        }


        public void set(String key, Map<String, String> nestedMap) {
            removeKey(key);
            this.nestedValues.put(key, nestedMap);
        }

        /**
         * A null or empty map yields an empty object. A failing put is logged, and the remaining
         * entries are still copied.
         */
        public final JSONObject mapToJsonObject(Map<String, String> nestedMap) {
            JSONObject jsonObject = new JSONObject();
            if (nestedMap != null && nestedMap.size() > 0) {
                Set<String> nestedKeys = nestedMap.keySet();
                for (String nestedKey : nestedKeys) {
                    String nestedValue = nestedMap.get(nestedKey);
                    try {
                        jsonObject.put(nestedKey, nestedValue);
                    } catch (Exception e) {
                        LogUtils.e(TAG, "",e);
                    }
                }

            }
            return jsonObject;
        }
    }

    public GPCAcceptedNetwork acceptedNetwork;
    public String uniqueId;
    public String nickName;
    public ExtraInfo extraInfo;

    // Escapes every character of the nickname as a four digit unicode escape sequence.
    public static String toUnicodeEscaped(String nickName) {
        char[] utfBytes = nickName.toCharArray();
        String unicodeBytes = "";
        for (int i = 0; i < utfBytes.length; i++) {
            String hexB = Integer.toHexString(utfBytes[i]);
            while (hexB.length() < 4) {
                hexB = "0" + hexB;
            }
            unicodeBytes = unicodeBytes + "\\u" + hexB;
        }
        LogUtils.i(TAG, "unicodeBytes is: " + unicodeBytes);
        return unicodeBytes;
    }

    /**
     * A failure on one user, such as a null uniqueId or nickName or a JSON error, is logged and
     * only that user is left out. The object is added to the array only after all its fields are
     * set.
     */
    public static String convertArrayToJson(ArrayList<GPCAcceptedNetworkUser> users) {

        JSONArray usersJsonArray = new JSONArray();
        if (users != null && users.size() >= 0) {
            for (GPCAcceptedNetworkUser user : users) {
                try {
                    JSONObject jsonObject = new JSONObject();
                    // Spaces are removed from the uid sent; the user's uniqueId field itself is
                    // unchanged.
                    jsonObject.put("uid", user.uniqueId.replace(" ", ""));
                    jsonObject.put("nickname", toUnicodeEscaped(user.nickName));

                    GPCAcceptedNetworkUser.ExtraInfo extraInfo = user.extraInfo;
                    JSONObject extraJsonObject = new JSONObject();
                    if (extraInfo != null) {
                        extraJsonObject = extraInfo.toJSONObject();
                    }
                    // A user without extra info still gets an "info" key, holding an empty object.
                    jsonObject.put("info", extraJsonObject);
                    usersJsonArray.put(jsonObject);
                } catch (Exception e) {
                    LogUtils.e(TAG, "",e);
                }
            }
        }
        String json = usersJsonArray.toString().replace("\\\\", "\\");
        return json;
    }

    public GPCAcceptedNetworkUser() {
    }

    /**
     * Sets only nickname and ID. Network and extra info stay null, so the upload sends an empty
     * info object for this user.
     */
    public static GPCAcceptedNetworkUser mobileContactUser(String nickName, String uniqueId) {
        GPCAcceptedNetworkUser user = new GPCAcceptedNetworkUser();
        user.uniqueId = uniqueId;
        user.nickName = nickName;
        return user;
    }

    public GPCAcceptedNetwork getAcceptedNetwork() {
        return acceptedNetwork;
    }

    public void setAcceptedNetwork(GPCAcceptedNetwork acceptedNetwork) {
        this.acceptedNetwork = acceptedNetwork;
    }

    /**
     * A null or empty ExtraInfo is logged and ignored, leaving any earlier value in place.
     */
    public void setExtraInfo(ExtraInfo extraInfo) {
        if (extraInfo == null || !extraInfo.isValid()) {
            LogUtils.w(TAG, "extraInfo is invalid!");
            return;
        }
        this.extraInfo = extraInfo;
    }

}
