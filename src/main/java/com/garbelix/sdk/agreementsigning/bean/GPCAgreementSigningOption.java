/*
 * Parses one signing option: its label, required flag, description, item id and a map from keys to
 * agreements. The agreements are looked up in a map of already-parsed GPCAgreement objects keyed
 * by id, so that map must be built before options are parsed.
 */
package com.garbelix.sdk.agreementsigning.bean;

import com.garbelix.util.LogUtils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

/**
 * 协议签署选项
 */
@SuppressWarnings({"all"})
public class GPCAgreementSigningOption {
    public String label;
    public int required;
    // Starts empty, so an option without policyIds has an empty map rather than null.
    public HashMap <String, GPCAgreement> variables = new HashMap <>();
    public String desc;
    public String itemId;

    public static final String TAG = "GPCAgreementSigningOption";

    public static GPCAgreementSigningOption createFromJsonObject(JSONObject jsonAdult, Map<Integer, GPCAgreement> agreementMap) {
        if (jsonAdult == null) {
            return null;
        }
        GPCAgreementSigningOption option = new GPCAgreementSigningOption();
        try {
            option.setLabel(jsonAdult.optString("label"));
            option.setRequired(jsonAdult.optInt("required"));
            option.setDesc(jsonAdult.optString("desc"));
            option.setItemId(jsonAdult.optString("item_id"));
            // Each policyIds entry pairs a key with an agreement id. For example, {"a":3,"b":9}
            // with only id 3 in agreementMap gives variables {a: agreement 3}, and b is dropped.
            if (jsonAdult.has("policyIds")) {
                HashMap <String, GPCAgreement> variables = new HashMap <>();
                JSONObject jsonId = jsonAdult.getJSONObject("policyIds");
                Iterator keys = jsonId.keys();
                while (keys.hasNext()) {
                    String key = (String) keys.next();
                    // A non-numeric id reads as 0 and is looked up as id 0. A null agreementMap
                    // throws here, and the catch leaves variables empty while the plain fields are
                    // already set.
                    GPCAgreement agreement = agreementMap.get(jsonId.optInt(key));
                    if (agreement != null) {
                        variables.put(key, agreement);
                    }
                }
                // The new map replaces the initial one only after every key has been processed.
                option.setVariables(variables);
            }
        } catch (Exception e) {
            LogUtils.e(TAG, "", e);
        }
        return option;
    }

    public String getDesc() {
        return desc;
    }

    public String getItemId() {
        return itemId;
    }

    public String getLabel() {
        return label;
    }

    public int getRequired() {
        return required;
    }

    public HashMap <String, GPCAgreement> getVariables() {
        return variables;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setItemId(String itemId) {
        this.itemId = itemId;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setRequired(int required) {
        this.required = required;
    }

    public void setVariables(HashMap <String, GPCAgreement> variables) {
        this.variables = variables;
    }

    @Override
    public String toString() {
        return "GPCAgreementSigningOption{" +
                "label='" + label + '\'' +
                ", required=" + required +
                ", variables=" + variables +
                ", desc='" + desc + '\'' +
                ", itemId='" + itemId + '\'' +
                '}';
    }
}
