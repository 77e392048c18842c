/*
 * Keeps the details of one Play Billing product (price, currency, title, description and raw JSON)
 * and lets them be saved as a JSON string and rebuilt later. The SkuDetails constructor copies the
 * library values and stores subscription and introductory-offer values as strings in an extension
 * map keyed by getter name. toJson writes all fields plus that map under _extendJsonObject, with a
 * _version tag. createfromJson reads that layout back and leaves any missing or null field at its
 * default.
 */
package com.garbelix.tsh.pay.bean;

import com.android.billingclient.api.SkuDetails;
import com.garbelix.operations.utils.LogUtils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class GPCPaymentClientSkuDetails {
    private static final String TAG = "GPCPaymentClientSkuDeta";
    /**
     * Written as _version by toJson. createfromJson only checks that the field exists and reads as
     * an integer, not what its value is.
     */
    private static final int VERSION = 1;

    private String itemType;
    private String sku;
    private String type;
    private String price;
    /**
     * Price in micro-units, a million per currency unit, so 0.99 is stored as 990000.
     */
    private long priceAmountMicros;
    private String priceCurrencyCode;
    private String originalPrice;
    private long originalPriceAmountMicros;
    private String title;
    private String description;
    private String json;
    /**
     * Extra string values by name; putExtendField never stores a null value.
     */
    private Map<String, String> _extendFields;

    @Override
    public String toString() {
        return "SkuDetails:" + json;
    }

    /**
     * Starts with only the empty map so putExtendField works; createfromJson fills in the rest.
     */
    public GPCPaymentClientSkuDetails() {
        _extendFields = new HashMap<String, String>();
    }

    public GPCPaymentClientSkuDetails(String itemType, SkuDetails skuDetails) throws JSONException {
        _extendFields = new HashMap<String, String>();
        this.itemType = itemType;
        sku = skuDetails.getSku();
        type = skuDetails.getType();
        price = skuDetails.getPrice();
        priceAmountMicros = skuDetails.getPriceAmountMicros();
        priceCurrencyCode = skuDetails.getPriceCurrencyCode();
        originalPrice = skuDetails.getOriginalPrice();
        originalPriceAmountMicros = skuDetails.getOriginalPriceAmountMicros();
        title = skuDetails.getTitle();
        description = skuDetails.getDescription();
        json = skuDetails.getOriginalJson();
        // The numeric values are turned into text with +"", so they are always stored; for
        // example, a cycle count of 2 becomes "2". If any getter throws, the entries after it are
        // skipped and the earlier ones stay.
        try {
            putExtendField("getFreeTrialPeriod",skuDetails.getFreeTrialPeriod());
            putExtendField("getIntroductoryPrice", skuDetails.getIntroductoryPrice());
            putExtendField("getIntroductoryPriceAmountMicros",  skuDetails.getIntroductoryPriceAmountMicros() +"");
            putExtendField("getIntroductoryPriceCycles",skuDetails.getIntroductoryPriceCycles() +"");
            putExtendField("getIntroductoryPricePeriod",skuDetails.getIntroductoryPricePeriod() +"");
            putExtendField("getSubscriptionPeriod",skuDetails.getSubscriptionPeriod() +"");
        }catch (Exception e){
            LogUtils.e(TAG,"",e);
        }
    }

    public String getDescription() {
        return description;
    }

    public Map<String, String> getExtendFields() {
        return _extendFields;
    }

    public String getJson() {
        return json;
    }

    public String getOriginalPrice() {
        return originalPrice;
    }

    public long getOriginalPriceAmountMicros() {
        return originalPriceAmountMicros;
    }

    public String getPrice() {
        return price;
    }

    public long getPriceAmountMicros() {
        return priceAmountMicros;
    }

    public String getPriceCurrencyCode() {
        return priceCurrencyCode;
    }

    public String getSku() {
        return sku;
    }

    public String getTitle() {
        return title;
    }

    public String getType() {
        return type;
    }

    /**
     * Both numeric overloads store the decimal text through the String version below, so 990000L
     * becomes "990000".
     */
    public void putExtendField(String key, int value) {
        putExtendField(key, "" + value);
    }

    public void putExtendField(String key, long value) {
        putExtendField(key, "" + value);
    }

    public void putExtendField(String key, String value) {
        if (value != null) _extendFields.put(key, value);
    }

    /**
     * org.json drops null string fields from the output, and createfromJson reads those back as
     * null through isNull. On an exception the string holds only the keys written so far.
     */
    public String toJson(){
        JSONObject jobj = new JSONObject();
        try {
            jobj.put("_version", VERSION);
            jobj.put("itemType", itemType);
            jobj.put("sku", sku);
            jobj.put("type", type);
            jobj.put("price", price);
            jobj.put("priceAmountMicros", priceAmountMicros);
            jobj.put("originalPrice", originalPrice);
            jobj.put("originalPriceAmountMicros", originalPriceAmountMicros);
            jobj.put("priceCurrencyCode", priceCurrencyCode);
            jobj.put("title", title);
            jobj.put("description", description);
            jobj.put("json", json);

            JSONObject extendJobj = new JSONObject();
            for (String key : _extendFields.keySet()) {
                extendJobj.put(key, _extendFields.get(key));
            }
            jobj.put("_extendJsonObject", extendJobj);
        } catch (Exception e) {
            LogUtils.e(TAG,"",e);
        }
        return jobj.toString();
    }

    /**
     * Never throws: on any failure it logs and returns the object filled up to that point, so bad
     * or unversioned input yields details with null text and 0 prices.
     */
    public static GPCPaymentClientSkuDetails createfromJson(String jsonStr){
        GPCPaymentClientSkuDetails result = new GPCPaymentClientSkuDetails();
        try {
            JSONObject jobj = new JSONObject(jsonStr);
            // Throws when the version field is missing
            jobj.getInt("_version");
            // isNull is true both for an absent key and for JSON null, so either case leaves the
            // field at its default instead of throwing.
            if(jobj.isNull("itemType") == false) {
                result.itemType = jobj.getString("itemType");
            }
            if(jobj.isNull("sku") == false) {
                result.sku = jobj.getString("sku");
            }
            if(jobj.isNull("type") == false) {
                result.type = jobj.getString("type");
            }
            if(jobj.isNull("price") == false) {
                result.price = jobj.getString("price");
            }
            if(jobj.isNull("priceAmountMicros") == false) {
                result.priceAmountMicros = jobj.getLong("priceAmountMicros");
            }
            if(jobj.isNull("originalPrice") == false) {
                result.originalPrice = jobj.getString("originalPrice");
            }
            if(jobj.isNull("originalPriceAmountMicros") == false) {
                result.originalPriceAmountMicros = jobj.getLong("originalPriceAmountMicros");
            }
            if(jobj.isNull("priceCurrencyCode") == false) {
                result.priceCurrencyCode = jobj.getString("priceCurrencyCode");
            }
            if(jobj.isNull("title") == false) {
                result.title = jobj.getString("title");
            }
            if(jobj.isNull("description") == false) {
                result.description = jobj.getString("description");
            }
            if(jobj.isNull("json") == false) {
                result.json = jobj.getString("json");
            }
            if(jobj.isNull("_extendJsonObject") == false) {
                JSONObject extendJobj = jobj.getJSONObject("_extendJsonObject");
                Iterator<String> keys = extendJobj.keys();
                while(keys.hasNext()){
                    String key = keys.next();
                    result.putExtendField(key, extendJobj.getString(key));
                }
            }

        }catch (Exception e){
            LogUtils.e(TAG,"",e);
        }
        return result;
    }
}
