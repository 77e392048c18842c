/*
 * Parses the JSON once, and each getter reads one key with an org.json opt method, so a missing
 * key gives "", NaN or false.
 */
package com.samsung.android.sdk.iap.lib.vo;

import org.json.JSONObject;

/**
 * Stand-in for the base of Samsung in-app purchase's value objects (see HelperDefine): read from
 * the JSON the Galaxy Store answers with.
 */
public class BaseVo {

    protected final String jsonString;
    protected final JSONObject json;

    public BaseVo(String jsonString) {
        this.jsonString = jsonString;
        JSONObject parsed;
        try {
            parsed = new JSONObject(jsonString);
        } catch (Exception e) {
            // Text that does not parse, null included, leaves an empty object instead of failing.
            parsed = new JSONObject();
        }
        this.json = parsed;
    }

    public String getJsonString() {
        return jsonString;
    }

    public String getItemId() {
        return json.optString("itemId");
    }

    public String getItemName() {
        return json.optString("itemName");
    }

    public String getItemDesc() {
        return json.optString("itemDesc");
    }

    public Double getItemPrice() {
        return json.optDouble("itemPrice");
    }

    public String getItemPriceString() {
        return json.optString("itemPriceString");
    }

    public String getCurrencyCode() {
        return json.optString("currencyCode");
    }

    public String getType() {
        return json.optString("type");
    }

    public Boolean getIsConsumable() {
        return json.optBoolean("consumable");
    }
}
