/*
 * Turns server-list JSON into a ServerListModelLinkImpl for the API gateway, stored under the
 * apigateway_rule_config name. It reads apis.v1.prefixes into weighted LinkInfo entries,
 * apis.v1.mode into a SALRuleMode and apis.updated_at into the update time. It returns null when
 * apis or v1 is missing or JSON null, or when a JSONException escapes the parsing.
 */
package com.garbelix.sdk.service.helper.prefixengine.ag;

import android.content.Context;
import android.text.TextUtils;

import com.garbelix.sdk.service.helper.prefixengine.LinkInfo;
import com.garbelix.sdk.service.helper.prefixengine.RuleParse;
import com.garbelix.sdk.service.helper.prefixengine.SALRuleMode;
import com.garbelix.sdk.service.helper.prefixengine.ServerListModel;
import com.garbelix.sdk.service.helper.prefixengine.ServerListModelLinkImpl;
import com.garbelix.util.LogUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class APIGatewayRuleParse implements RuleParse {
    private static final String TAG = "APIGatewayRuleParse";
    private static final String APIGATEWAY_RULE_CONFIG_FILENAME = "apigateway_rule_config";
    private Context context;

    public APIGatewayRuleParse(Context context) {
        this.context = context;
    }

    @Override
    public ServerListModel parse(JSONObject object) {
        if (!object.isNull("apis")) {
            try {
                JSONObject apis = object.getJSONObject("apis");
                if (apis.isNull("v1")) {
                    return null;
                }
                JSONObject v1 = apis.getJSONObject("v1");

                ServerListModelLinkImpl serverListModelImpl = new ServerListModelLinkImpl(context, APIGATEWAY_RULE_CONFIG_FILENAME);
                List<LinkInfo> list = new ArrayList<>();
                // A v1 with no prefixes still yields a model, and its prefix list is empty.
                if (!v1.isNull("prefixes")) {
                    JSONArray jsonArray = v1.getJSONArray("prefixes");
                    // If an element is not an array, getJSONArray throws outside the inner try, so
                    // the whole parse ends in the outer catch and returns null. Arrays with fewer
                    // than three items are just skipped.
                    for (int i = 0; i < jsonArray.length(); i++) {
                        // 每项格式: [协议(1为https), 域名, 权重]
                        JSONArray temp = jsonArray.getJSONArray(i);
                        if (temp != null && temp.length() >= 3) {
                            // A bad entry, such as one with a non-numeric weight, is logged and
                            // skipped, and the other entries are still parsed.
                            try {
                                StringBuilder str = new StringBuilder();
                                int type = temp.getInt(0);
                                String url = temp.getString(1);
                                int weight = temp.getInt(2);
                                if (type == 1) {
                                    str.append("https://");
                                } else {
                                    str.append("http://");
                                }
                                str.append(url);
                                list.add(new LinkInfo(str.toString(), weight));
                            } catch (Exception e) {
                                LogUtils.e(TAG, "", e);
                            }
                        }
                    }
                }
                serverListModelImpl.setSal(list);

                String mode = null;
                if (v1.has("mode")) {
                    mode = v1.getString("mode");
                }
                // Only the exact strings general and pick-over set a mode. Any other value leaves
                // the model's mode as it was.
                if (!TextUtils.isEmpty(mode)) {
                    if ("general".equals(mode)) {
                        serverListModelImpl.setSalRuleMode(SALRuleMode.GENERAL);
                    }
                    if ("pick-over".equals(mode)) {
                        serverListModelImpl.setSalRuleMode(SALRuleMode.PICK_OVER);
                    }
                }

                // 解析v1 的平级更新时间
                String timestamp = null;
                // The update time sits beside v1 under apis, not inside v1. An empty value is
                // ignored.
                if (apis.has("updated_at")) {
                    timestamp = apis.getString("updated_at");
                }
                if (!TextUtils.isEmpty(timestamp)) {
                    serverListModelImpl.setUpdatedAt(timestamp);
                }
                LogUtils.d(TAG, "apigateway-rule:" + serverListModelImpl);
                return serverListModelImpl;
            } catch (JSONException e) {
                LogUtils.e(TAG, "", e);
            }
        }
        return null;
    }
}
