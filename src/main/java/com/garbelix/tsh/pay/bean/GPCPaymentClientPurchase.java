/*
 * Holds one Play Billing purchase as plain fields, so the rest of the payment code can pass it
 * around without the billing library's Purchase type. It can be filled from a Purchase, from the
 * purchase's raw JSON and signature, or copied from another instance. Each source fills a slightly
 * different set of fields, and the getters return what was stored.
 */
package com.garbelix.tsh.pay.bean;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import com.garbelix.operations.utils.LogUtils;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class GPCPaymentClientPurchase {
    private static final String TAG = "GPCPaymentClientPurchase";

    /**
     * Billing item type such as inapp or subs; only the JSON constructor uses it, to decide
     * isConsumable.
     */
    private String itemType;

    private String packageName;
    private String sku;
    private long purchaseTime;
    private String orderId;
    private String originalJson;
    private String developerPayload;
    private String token;
    private String signature;
    private int state;
    private boolean isAcknowledged;
    private boolean isConsumable;
    private boolean isAutoRenewing;
    private String purchaseId;
    private String purchaseDate;
    private List<String> skus;

    /**
     * Copies the scalar fields of another instance. skus, isConsumable, purchaseId and
     * purchaseDate are not copied and keep their defaults of null or false.
     */
    public GPCPaymentClientPurchase(GPCPaymentClientPurchase copy)throws JSONException{
        itemType = copy.itemType;
        originalJson = copy.getOriginalJson();
        orderId = copy.getOrderId();
        packageName = copy.getPackageName();
        sku = copy.getSku();
        purchaseTime = copy.getPurchaseTime();
        developerPayload = copy.getDeveloperPayload();
        token = copy.getToken();
        isAutoRenewing = copy.isAutoRenewing();
        signature = copy.getSignature();
        state = copy.getState();
        isAcknowledged = copy.isAcknowledged();
    }

    public GPCPaymentClientPurchase(String itemType, Purchase purchase) throws JSONException {
        this.itemType = itemType;
        originalJson = purchase.getOriginalJson();
        orderId = purchase.getOrderId();
        packageName = purchase.getPackageName();
        // Only the first product becomes sku, and the full list is kept by reference in skus. With
        // a null or empty product list, both stay null.
        if(purchase.getProducts() != null && purchase.getProducts().size() != 0) {
            sku = purchase.getProducts().get(0);
            skus = purchase.getProducts();
        }
        purchaseTime = purchase.getPurchaseTime();
        developerPayload = purchase.getDeveloperPayload();
        token = purchase.getPurchaseToken();
        // isConsumable is not set by this constructor and stays false whatever the item type.
        isAutoRenewing = purchase.isAutoRenewing();
        signature = purchase.getSignature();
        state = purchase.getPurchaseState();
        isAcknowledged = purchase.isAcknowledged();
    }

    public GPCPaymentClientPurchase(String itemType, String originalJson, String signature) {
        this.itemType = itemType;
        // True only when itemType equals BillingClient.SkuType.INAPP; a subscription type or a
        // null type gives false.
        isConsumable = BillingClient.SkuType.INAPP.equals(itemType);
        this.originalJson = originalJson;
        this.signature = signature;
        try {

            // If the JSON cannot be parsed, the parsed fields stay null, 0 or false. If it parses,
            // each missing key falls back through the helpers to "", 0 or false, so orderId
            // becomes "" rather than null.
            JSONObject jo = new JSONObject(this.originalJson);
            orderId = getStringValue(jo, "orderId");
            packageName = getStringValue(jo, "packageName");
            sku = getStringValue(jo, "productId");
            purchaseTime = getLongValue(jo, "purchaseTime");
            developerPayload = getStringValue(jo, "developerPayload");
            token = getStringValue(jo, "purchaseToken");
            isAutoRenewing = getBooleanValue(jo, "autoRenewing");
            state = getIntValue(jo, "purchaseState");
        }catch (Exception e){
            LogUtils.e(TAG,"",e);
        }
        // Set after parsing regardless of what the JSON says, so purchases built from raw JSON
        // always report acknowledged.
        isAcknowledged = true;
    }

    /**
     * Each helper logs and returns its default ("", false, 0 or 0L) when the key is missing or has
     * the wrong type, so one bad field never stops the others from being read.
     */
    private String getStringValue(JSONObject jo, String key){
        String value = "";
        try {
            value = jo.getString(key);
        }catch (Exception e){
            LogUtils.e(TAG,"",e);
        }
        return value;
    }

    private boolean getBooleanValue(JSONObject jo, String key){
        boolean value = false;
        try {
            value = jo.getBoolean(key);
        }catch (Exception e){
            LogUtils.e(TAG,"",e);
        }
        return value;
    }

    private int getIntValue(JSONObject jo, String key){
        int value = 0;
        try {
            value = jo.getInt(key);
        }catch (Exception e){
            LogUtils.e(TAG,"",e);
        }
        return value;
    }

    private long getLongValue(JSONObject jo, String key){
        long value = 0;
        try {
            value = jo.getLong(key);
        }catch (Exception e){
            LogUtils.e(TAG,"",e);
        }
        return value;
    }


    public String getDeveloperPayload() {
        return developerPayload;
    }

    public String getItemType() {
        return itemType;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getOriginalJson() {
        return originalJson;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getPurchaseDate() {
        return purchaseDate;
    }

    public String getPurchaseId() {
        return purchaseId;
    }

    public long getPurchaseTime() {
        return purchaseTime;
    }

    public String getSignature() {
        return signature;
    }

    public String getSku() {
        return sku;
    }

    public List<String> getSkus(){
        return skus;
    }

    public int getState() {
        return state;
    }

    public String getToken() {
        return token;
    }

    public boolean isAcknowledged() {
        return isAcknowledged;
    }

    public boolean isAutoRenewing() {
        return isAutoRenewing;
    }

    public boolean isConsumable() {
        return isConsumable;
    }

    /**
     * Compares the stored state with the billing library's PENDING constant. With the JSON
     * constructor, the state is the raw purchaseState number, or 0 when that key is absent.
     */
    public boolean isPending() {
        return state == Purchase.PurchaseState.PENDING;
    }

    public void setSkus(List<String> skus){
        this.skus = skus;
    }

    @Override
    public String toString() {
        return "PurchaseInfo(type:" + itemType + "):" + originalJson;
    }
}
