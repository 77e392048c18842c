/*
 * Normalises a purchase from several billing sources into one mutable record. The sources are
 * another record to copy, raw purchase JSON plus a signature, a Google Play Billing Purchase, a
 * RuStore purchase, and Samsung IAP owned-product and purchase value objects. Each constructor
 * fills only the fields its source provides and leaves the rest at Java defaults or empty strings,
 * so callers cannot rely on every field being set. The read helpers let the JSON constructor
 * tolerate missing keys, and the two string methods render the record for logs.
 */
package com.garbelix.sdk.payment.bean;

import com.android.billingclient.api.Purchase;
import com.garbelix.util.LogUtils;
import com.samsung.android.sdk.iap.lib.vo.OwnedProductVo;
import com.samsung.android.sdk.iap.lib.vo.PurchaseVo;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import ru.rustore.sdk.billingclient.model.product.ProductType;
import ru.rustore.sdk.billingclient.model.purchase.PurchaseState;

/**
 * Describe the details of a purchase of item(s).
 */
public class GPCPaymentClientPurchase {
    public static final String TAG = "GPCPaymentClientPurchase";
    public String itemType;
    public String orderId; // A unique order identifier for the transaction.
    public String packageName; // The application package from which the purchase originated.
    public String sku; // The product id.
    /**
     * The time the product was purchased, in milliseconds since the epoch
     * (Jan 1, 1970).
     */
    public long purchaseTime;
    public String token; // A token that uniquely identifies a purchase for a given product and user pair.
    public String developerPayload;
    public String originalJson;
    public String signature;
    public boolean autoRenewing;
    /**
     * Purchase state number as given by the source; for RuStore it is the enum ordinal, and
     * Samsung records leave it 0.
     */
    public int state;
    public boolean acknowledged;
    /**
     * Set only by the JSON constructor (item type "inapp") and the Samsung constructors; every
     * other source leaves it false.
     */
    public boolean consumable;
    /**
     * Filled only by the RuStore and Samsung constructors.
     */
    public String purchaseId;
    /**
     * Samsung purchase date kept as the raw string; purchaseTime is not filled for Samsung
     * records.
     */
    public String purchaseDate;
    /**
     * Full product list from Google Play purchases, where sku holds its first element.
     */
    public List<String> skus;

    /**
     * Copies the core fields of another record; consumable, purchaseId, purchaseDate and skus are
     * not copied and keep their defaults.
     */
    public GPCPaymentClientPurchase(GPCPaymentClientPurchase purchase) throws JSONException {
        itemType = purchase.itemType;
        originalJson = purchase.getOriginalJson();
        orderId = purchase.getOrderId();
        packageName = purchase.getPackageName();
        sku = purchase.getSku();
        purchaseTime = purchase.getPurchaseTime();
        developerPayload = purchase.getDeveloperPayload();
        token = purchase.getToken();
        autoRenewing = purchase.isAutoRenewing();
        signature = purchase.getSignature();
        state = purchase.getState();
        acknowledged = purchase.isAcknowledged();
    }

    public GPCPaymentClientPurchase(String itemType, String json, String signature) {
        this.itemType = itemType;
        // Consumable depends only on the item type string: "inapp" gives true, and anything else,
        // including null, gives false.
        consumable = "inapp".equals(itemType);
        originalJson = json;
        this.signature = signature;

        // Each helper returns "", 0 or false for a missing or mistyped key, so one bad key does
        // not stop the rest. If the JSON text itself cannot be parsed, all parsed fields stay null
        // or 0.
        try {
            JSONObject jo = new JSONObject(originalJson);
            orderId = readString(jo, "orderId");
            packageName = readString(jo, "packageName");
            sku = readString(jo, "productId");
            purchaseTime = readLong(jo, "purchaseTime");
            developerPayload = readString(jo, "developerPayload");
            token = readString(jo, "purchaseToken");
            autoRenewing = readBoolean(jo, "autoRenewing");
            state = readInt(jo, "purchaseState");
        } catch (Exception ex) {
            LogUtils.e(TAG, "", ex);
        }

        // Placed after the try block so the record counts as acknowledged even when parsing fails.
        acknowledged = true;
    }

    public GPCPaymentClientPurchase(String type, Purchase purchased) throws JSONException {
        itemType = type;
        originalJson = purchased.getOriginalJson();
        orderId = purchased.getOrderId();
        packageName = purchased.getPackageName();

        // Example: products ["gem_100","gem_500"] give sku "gem_100" and skus with both entries; a
        // null or empty list leaves both null.
        if (purchased.getProducts() != null && purchased.getProducts().size() != 0) {
            sku = purchased.getProducts().get(0);
            skus = purchased.getProducts();
        }
        purchaseTime = purchased.getPurchaseTime();
        developerPayload = purchased.getDeveloperPayload();
        token = purchased.getPurchaseToken();
        autoRenewing = purchased.isAutoRenewing();
        signature = purchased.getSignature();
        state = purchased.getPurchaseState();
        acknowledged = purchased.isAcknowledged();
    }

    public GPCPaymentClientPurchase(String type, ru.rustore.sdk.billingclient.model.purchase.Purchase purchased) throws JSONException {
        itemType = type;
        // This source supplies no raw JSON, package name or signature, so those fields are empty
        // strings rather than null.
        originalJson = "";
        orderId = purchased.getOrderId();
        packageName = "";
        purchaseId = purchased.getPurchaseId();
        sku = purchased.getProductId();
        // getPurchaseTime() yields a Date, and getTime() turns it into epoch milliseconds to match
        // the other sources.
        purchaseTime = purchased.getPurchaseTime().getTime();
        developerPayload = purchased.getDeveloperPayload();
        token = purchased.getSubscriptionToken();
        // Any product type other than CONSUMABLE counts as auto-renewing. The state stores the
        // enum ordinal, and the record is acknowledged only in the CONFIRMED state.
        autoRenewing = purchased.getProductType() != ProductType.CONSUMABLE;
        signature = "";
        state = purchased.getPurchaseState().ordinal();
        acknowledged = purchased.getPurchaseState() == PurchaseState.CONFIRMED;
    }

    /**
     * Samsung owned products map paymentId to orderId and the pass-through parameter to
     * developerPayload. purchaseTime, token, signature and state are not set, and acknowledged is
     * fixed to true.
     */
    public GPCPaymentClientPurchase(OwnedProductVo purchased) throws JSONException {
        itemType = purchased.getType();
        consumable = purchased.getIsConsumable();
        originalJson = purchased.getJsonString();
        sku = purchased.getItemId();
        purchaseDate = purchased.getPurchaseDate();
        developerPayload = purchased.getPassThroughParam();
        purchaseId = purchased.getPurchaseId();
        orderId = purchased.getPaymentId();
        acknowledged = true;
    }

    /**
     * Same mapping as the owned-product constructor, applied to a Samsung purchase result.
     */
    public GPCPaymentClientPurchase(PurchaseVo purchased) throws JSONException {
        itemType = purchased.getType();
        consumable = purchased.getIsConsumable();
        originalJson = purchased.getJsonString();
        sku = purchased.getItemId();
        purchaseDate = purchased.getPurchaseDate();
        developerPayload = purchased.getPassThroughParam();
        purchaseId = purchased.getPurchaseId();
        orderId = purchased.getPaymentId();
        acknowledged = true;
    }

    /**
     * Returns "" when the key is absent or the read throws, logging the exception instead of
     * propagating it.
     */
    public final String readString(JSONObject jo, String name) {
        String r = "";
        try {
            r = jo.getString(name);
        } catch (Exception ex) {
            LogUtils.e(TAG, "", ex);
        }

        return r;
    }

    /**
     * Same fallback pattern as readString, with false as the default.
     */
    public final boolean readBoolean(JSONObject jo, String name) {
        boolean r = false;
        try {
            r = jo.getBoolean(name);
        } catch (Exception ex) {
            LogUtils.e(TAG, "", ex);
        }

        return r;
    }

    /**
     * Falls back to 0 on any exception, which the JSON constructor stores as purchaseTime.
     */
    public final long readLong(JSONObject jo, String name) {
        long r = 0;
        try {
            r = jo.getLong(name);
        } catch (Exception ex) {
            LogUtils.e(TAG, "", ex);
        }

        return r;
    }

    /**
     * Falls back to 0 on any exception, which the JSON constructor stores as the purchase state.
     */
    public final int readInt(JSONObject jo, String name) {
        int r = 0;
        try {
            r = jo.getInt(name);
        } catch (Exception ex) {
            LogUtils.e(TAG, "", ex);
        }

        return r;
    }

    public String getDeveloperPayload() {
        return this.developerPayload;
    }

    public String getItemType() {
        return itemType;
    }

    /**
     * @return get the unique order identifier for the purchased product
     */
    public String getOrderId() {
        return this.orderId;
    }

    public String getOriginalJson() {
        return this.originalJson;
    }

    /**
     * @return get the application package from which the purchase originated.
     */
    public String getPackageName() {
        return this.packageName;
    }

    public String getPurchaseDate() {
        return purchaseDate;
    }

    public String getPurchaseId() {
        return purchaseId;
    }

    /**
     * The time the product was purchased, in milliseconds since the epoch
     * (Jan 1, 1970).
     * @return The purchase time of the item.
     */
    public long getPurchaseTime() {
        return this.purchaseTime;
    }

    public String getSignature() {
        return this.signature;
    }

    public String getSku() {
        return this.sku;
    }

    public List<String> getSkus() {
        return skus;
    }

    /**
     * @return The state of the purchase of the item.
     */
    public int getState() {
        return this.state;
    }

    /**
     * @return The token that uniquely identifies a purchase for a given product
     * and user pair.
     */
    public String getToken() {
        return this.token;
    }

    /**
     * @return Whether the purchase of the item has been acknowledged.
     */
    public boolean isAcknowledged() {
        return this.acknowledged;
    }

    public boolean isAutoRenewing() {
        return this.autoRenewing;
    }

    public boolean isConsumable() {
        return consumable;
    }

    public boolean isPending() {
        // Compares the stored number with Google Play Billing's PENDING constant.
        return this.state == Purchase.PurchaseState.PENDING;
    }

    public void setSkus(List<String> skus) {
        this.skus = skus;
    }

    @Override
    public String toString() {
        // Short form for logs with the item type and raw JSON only; for RuStore records the JSON
        // part is empty.
        return "PurchaseInfo(type:" + itemType + "):" + originalJson;
    }

    public String toAllString() {
        try {
            // Renders every field; any exception during concatenation yields an empty string
            // instead of propagating.
            return "GPCPaymentClientPurchase{" +
                    "itemType='" + itemType + '\'' +
                    ", orderId='" + orderId + '\'' +
                    ", packageName='" + packageName + '\'' +
                    ", sku='" + sku + '\'' +
                    ", skus=" + skus +
                    ", purchaseTime=" + purchaseTime +
                    ", developerPayload='" + developerPayload + '\'' +
                    ", token='" + token + '\'' +
                    ", originalJson='" + originalJson + '\'' +
                    ", signature='" + signature + '\'' +
                    ", isAutoRenewing=" + autoRenewing +
                    ", state=" + state +
                    ", isAcknowledged=" + acknowledged +
                    ", isConsumable=" + consumable +
                    ", purchaseId='" + purchaseId + '\'' +
                    ", purchaseDate='" + purchaseDate + '\'' +
                    '}';
        } catch (Exception e) {
            return "";
        }
    }
}
