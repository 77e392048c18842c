/*
 * Reads SDK manifests from the assets folder sdk-metas into JSDKMeta objects and turns such a list
 * into a JSON array of {"id", "version"} objects. getSDKMetas names each meta after its file and
 * fills a "{version}" placeholder from the default meta. It falls back to that default when no
 * file was read.
 */
package com.garbelix.sdk.jarvis.utils;

import android.content.Context;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JSDKMetaUtil {

    private static final String TAG = "SDKMetaUtil";

    //assets/sdk-metas文件夹下面放对应的json文件, 文件名就是对应sdkid (比如"com.garbelix.payment.json")
    //如果包里面的meta中version字段设置成"{version}". 则会读版本号取SDKMeta的version

    public final static String VERSION_PLACEHOLDER = "{version}";
    /**
     * A null or empty list gives an empty array; a meta with a null version gets no "version" key,
     * since org.json's put removes the key for a null value.
     */
    public static JSONArray getJson(List<JSDKMeta> sdkMetaList) throws JSONException {
        JSONArray ret = new JSONArray();
        if (sdkMetaList !=null && !sdkMetaList.isEmpty()) {
            for (JSDKMeta sdkMeta :sdkMetaList) {
                JSONObject json = new JSONObject();
                json.put("id", sdkMeta.getName());
                json.put("version", sdkMeta.getVersion());
                ret.put(json);
            }
        }
        return ret;
    }

    /**
     * 根据assets路径读取文件并得到JSDKMeta列表
     * @param defaultMeta 如果assets文件夹没找到东西 可以用临时的 主要是不能没有
     */
    public static List<JSDKMeta> getSDKMetas(Context context, JSDKMeta defaultMeta) {
        List<JSDKMeta> metaList = new ArrayList<JSDKMeta>();
        try {
            String[] files = context.getAssets().list("sdk-metas");
            if (files != null) {
                for (String file: files) {
                    // The suffix test is on "json" without a dot; JSDKMeta.create returns null for
                    // bad JSON, so such a file is skipped.
                    if (file.endsWith("json")) {
                        JLogUtils.d(TAG, "integration:" + file);
                        String content = JFileUtils.readTxtFileFromAssets(context, "sdk-metas" + File.separator + file);
                        JSDKMeta meta = JSDKMeta.create(JFileUtils.getFileNameWithoutEx(file), content);
                        if (meta != null) {
                            JLogUtils.i(TAG, "orginal:" + meta.getName() + " Version:" + meta.getVersion());
                            // Example: sdk-metas/com.example.pay.json holding
                            // {"version":"{version}"}, with a default meta named com.example.pay
                            // at version 1.2.0, ends with version 1.2.0.
                            if (defaultMeta != null && defaultMeta.getName().equals(meta.getName()) && VERSION_PLACEHOLDER.equals(meta.getVersion())) {
                                meta.setVersion(defaultMeta.getVersion());
                                JLogUtils.i(TAG, meta.getName() + " Version:" + meta.getVersion());
                            }
                            metaList.add(meta);
                        }
                    }
                }

            }
            if (metaList.size() == 0 && defaultMeta != null) {
                JLogUtils.w(TAG, "sdk-metas error.");
                metaList.add(defaultMeta);
            }
        } catch (Exception e) {
            // An exception from listing, reading or the name comparison ends the scan and returns
            // the metas gathered so far, without adding the default.
            JLogUtils.e(TAG, "read assets error.", e);
        }

        return metaList;
    }


}
