/*
 * Parses the profiling block of a meta JSON text into two settings holders, one for flow logs and
 * one for reports of failed API calls. parseFromJson always returns an object. Each holder starts
 * closed with an empty list, and only the parts present in the JSON overwrite it. The holders are
 * mutable and are reached through the getters and setters.
 */
package com.garbelix.sdk.utils.modules.log.bean;

import com.garbelix.util.LogUtils;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Logging settings from the primary config's meta data:
 * {"profiling": {"flow_log": {"open": true, "vips": ["id"]}, "remote_api": {"open": true, "codes": [500]}}}.
 * A missing block leaves that part closed.
 */
public class Profiling {

    private static final String TAG = "Profiling";

    private FlowLog flowLog = new FlowLog();
    private RemoteApi remoteApi = new RemoteApi();

    public FlowLog getFlowLog() {
        return flowLog;
    }

    public void setFlowLog(FlowLog flowLog) {
        this.flowLog = flowLog;
    }

    public RemoteApi getRemoteApi() {
        return remoteApi;
    }

    public void setRemoteApi(RemoteApi remoteApi) {
        this.remoteApi = remoteApi;
    }

    /**
     * Never returns null and never throws. Malformed meta text is logged, and the default closed
     * settings come back.
     */
    public static Profiling parseFromJson(String meta) {
        Profiling profiling = new Profiling();
        try {
            // A meta object without a profiling key returns the defaults at once.
            JSONObject root = new JSONObject(meta).optJSONObject("profiling");
            if (root == null) {
                return profiling;
            }
            JSONObject flow = root.optJSONObject("flow_log");
            if (flow != null) {
                // A missing open key reads as false, so a flow_log block without it stays closed.
                profiling.flowLog.setOpen(flow.optBoolean("open"));
                List<String> vips = new ArrayList<>();
                JSONArray array = flow.optJSONArray("vips");
                // The null check sits in the loop condition, so a missing vips array still sets a
                // new empty list.
                for (int i = 0; array != null && i < array.length(); i++) {
                    vips.add(array.optString(i));
                }
                profiling.flowLog.setVips(vips);
            }
            JSONObject api = root.optJSONObject("remote_api");
            if (api != null) {
                profiling.remoteApi.setOpen(api.optBoolean("open"));
                List<Integer> codes = new ArrayList<>();
                JSONArray array = api.optJSONArray("codes");
                for (int i = 0; array != null && i < array.length(); i++) {
                    // An entry that cannot be read as a number adds code 0 instead of failing the
                    // parse.
                    codes.add(array.optInt(i));
                }
                profiling.remoteApi.setCodes(codes);
            }
        } catch (Exception e) {
            LogUtils.e(TAG, "parseFromJson", e);
        }
        return profiling;
    }
}
