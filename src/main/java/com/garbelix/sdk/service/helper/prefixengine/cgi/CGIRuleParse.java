/*
 * Reads the ums_rr section of a server-list JSON object into a GPCServerListModel tied to the
 * cgi_rule_config name. Its prefixes become LinkInfo entries, and the optional mode and updated_at
 * fields set the rule mode and timestamp.
 */
package com.garbelix.sdk.service.helper.prefixengine.cgi;

import android.content.Context;
import android.text.TextUtils;

import com.garbelix.sdk.service.helper.prefixengine.GPCServerListModel;
import com.garbelix.sdk.service.helper.prefixengine.LinkInfo;
import com.garbelix.sdk.service.helper.prefixengine.RuleParse;
import com.garbelix.sdk.service.helper.prefixengine.SALRuleMode;
import com.garbelix.sdk.service.helper.prefixengine.ServerListModel;
import com.garbelix.util.LogUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class CGIRuleParse implements RuleParse {
    private static final String TAG = "CGIRuleParse";

    private static final String CGI_RULE_CONFIG_FILENAME = "cgi_rule_config";

    private Context context = null;

    public CGIRuleParse(Context context) {
        this.context = context;
    }

    @Override
    public ServerListModel parse(JSONObject serverListJsonObject) {
        GPCServerListModel cgiRuleModel = null;
        // Without an ums_rr key no model is built and the method returns null.
        if (serverListJsonObject.has("ums_rr")) {
            LogUtils.d(TAG,"ums_rr");
            try {
                // The model exists before any JSON read, so if a later step throws, the catch logs
                // it and the partly filled model is still returned.
                cgiRuleModel = new GPCServerListModel(context, CGI_RULE_CONFIG_FILENAME);
                JSONObject cgi_rules = serverListJsonObject.getJSONObject("ums_rr");
                JSONArray jsonArray = null;
                if(cgi_rules.has("prefixes")) {
                    jsonArray = cgi_rules.getJSONArray("prefixes");
                }

                List<LinkInfo> listCGI = new ArrayList<>();
                // A missing prefixes key leaves the list empty, and the empty list is still set on
                // the model; for example {"ums_rr":{}} yields a model with no prefixes.
                if (jsonArray != null) {
                    int arrayCount = jsonArray.length();
                    if(arrayCount > 0) {
                        for(int index = 0;index < arrayCount;index ++) {
                            listCGI.add(new LinkInfo(jsonArray.getString(index)));
                        }
                    }
                }
                cgiRuleModel.setSal(listCGI);

                String mode = null;
                if(cgi_rules.has("mode")) {
                    mode = cgi_rules.getString("mode");
                }

                // Only the exact strings general and pick-over change the mode; any other value
                // leaves the model's existing mode untouched.
                if(!TextUtils.isEmpty(mode)) {
                    if("general".equals(mode))
                        cgiRuleModel.setSalRuleMode(SALRuleMode.GENERAL);
                    if("pick-over".equals(mode))
                        cgiRuleModel.setSalRuleMode(SALRuleMode.PICK_OVER);
                }

                String updatedAt = null;
                if(cgi_rules.has("updated_at")) {
                    updatedAt = cgi_rules.getString("updated_at");
                }
                // An absent or empty updated_at leaves the model's timestamp as it was.
                if(!TextUtils.isEmpty(updatedAt)) {
                    cgiRuleModel.setUpdatedAt(updatedAt);
                }
            }
            catch (Exception e) {
                LogUtils.e(TAG, "", e);
            }
        }

        LogUtils.d(TAG,"ums_rr-rule:" + cgiRuleModel);
        return cgiRuleModel;
    }
}
