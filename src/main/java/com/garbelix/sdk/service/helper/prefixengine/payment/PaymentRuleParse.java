/*
 * Reads the pms_rr section of a server-list JSON object into a GPCServerListModel tied to the
 * payment_rule_config name. It turns the prefixes into LinkInfo entries and applies the optional
 * mode and updated_at values, following the same steps as the ums_rr parser.
 */
package com.garbelix.sdk.service.helper.prefixengine.payment;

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

public class PaymentRuleParse implements RuleParse {
    private static final String TAG = "PaymentRuleParse";

    private static final String PAYMENT_RULE_CONFIG_FILENAME = "payment_rule_config";

    private Context context = null;

    public PaymentRuleParse(Context context) {
        this.context = context;
    }

    @Override
    public ServerListModel parse(JSONObject serverListJsonObject) {
        GPCServerListModel paymentRuleModel = null;
        // Without a pms_rr key the method returns null rather than an empty model.
        if (serverListJsonObject.has("pms_rr")) {
            LogUtils.d(TAG,"pms_rr");
            try {
                // Built before any JSON read, so a later exception is caught and the partly filled
                // model is still returned. For example, if pms_rr holds a string instead of an
                // object, the result is a model with nothing set.
                paymentRuleModel = new GPCServerListModel(context, PAYMENT_RULE_CONFIG_FILENAME);
                JSONObject cgi_rules = serverListJsonObject.getJSONObject("pms_rr");
                JSONArray jsonArray = null;
                if(cgi_rules.has("prefixes")) {
                    jsonArray = cgi_rules.getJSONArray("prefixes");
                }

                List<LinkInfo> listCGI = new ArrayList<>();
                // No prefixes key means an empty list, which is still stored on the model.
                if (jsonArray != null) {
                    int arrayCount = jsonArray.length();
                    if(arrayCount > 0) {
                        for(int index = 0;index < arrayCount;index ++) {
                            listCGI.add(new LinkInfo(jsonArray.getString(index)));
                        }
                    }
                }
                paymentRuleModel.setSal(listCGI);

                String mode = null;
                if(cgi_rules.has("mode")) {
                    mode = cgi_rules.getString("mode");
                }

                // Only general or pick-over changes the mode; other values keep the model's
                // current mode.
                if(!TextUtils.isEmpty(mode)) {
                    if("general".equals(mode))
                        paymentRuleModel.setSalRuleMode(SALRuleMode.GENERAL);
                    if("pick-over".equals(mode))
                        paymentRuleModel.setSalRuleMode(SALRuleMode.PICK_OVER);
                }

                String updatedAt = null;
                if(cgi_rules.has("updated_at")) {
                    updatedAt = cgi_rules.getString("updated_at");
                }
                // A blank or missing updated_at keeps the stored timestamp.
                if(!TextUtils.isEmpty(updatedAt)) {
                    paymentRuleModel.setUpdatedAt(updatedAt);
                }
            }
            catch (Exception e) {
                LogUtils.e(TAG, "", e);
            }
        }

        // Logged after the catch, so null and partial results are logged too.
        LogUtils.d(TAG,"pms_rr-rule:" + paymentRuleModel);
        return paymentRuleModel;
    }
}
