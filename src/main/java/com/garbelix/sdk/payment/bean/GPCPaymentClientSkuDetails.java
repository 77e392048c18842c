/*
 * Holds one store product's listing in a single store-neutral shape. It is built from a Google
 * Play Billing SkuDetails, a Huawei IAP ProductInfo or a Samsung IAP ProductVo, or rebuilt from
 * text by createfromJson. The price, title and identity fields are shared by all three stores,
 * while each store's own extras go into extendFields as strings keyed by the SDK getter name.
 * toJson and createfromJson form a round trip in which missing or null keys leave defaults, and
 * failures are logged rather than thrown. createGameItemPriceProxy lets price consumers read these
 * fields through the GameItemPriceProxy interface.
 */
package com.garbelix.sdk.payment.bean;

import com.android.billingclient.api.SkuDetails;
import com.garbelix.sdk.payment.bean.price.GameItemPriceProxy;
import com.garbelix.util.LogUtils;
import com.huawei.hms.iap.entity.ProductInfo;
import com.samsung.android.sdk.iap.lib.vo.ProductVo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GPCPaymentClientSkuDetails {
  /**
   * Written as "_version" by toJson; createfromJson requires the key to exist but does not compare
   * its value.
   */
  public static final int VERSION = 1;
  /**
   * Log tag passed to LogUtils.e in every catch block of this class.
   */
  public static final String TAG = "GPCPaymentClientSkuDeta";

  /**
   * Caller-supplied for Google, the Huawei price type number as text, and the same string as type
   * for Samsung.
   */
  public String itemType;

  public void setItemType(String itemType) {
    this.itemType = itemType;
  }

  public String sku;

  public String type;

  public String price;

  /**
   * Price in millionths of the currency unit, so a price of 0.99 is stored as 990000.
   */
  public long priceAmountMicros;

  public String priceCurrencyCode;

  public String originalPrice;

  public long originalPriceAmountMicros;

  public String description;

  public String title;

  public String json;

  /**
   * Store-specific extras as text, serialized as the nested "_extendJsonObject" and read back key
   * by key.
   */
  public Map<String, String> extendFields = new HashMap<>();

  /**
   * Null values are dropped, so an extra the store did not report leaves no key at all rather than
   * a null entry.
   */
  public void putExtendField(String k, String v) {
    if (v != null) {
      extendFields.put(k, v);
    }
  }

  /**
   * Numbers are always stored, as decimal text; for example 3 becomes "3".
   */
  public void putExtendInt(String k, int v) {
    extendFields.put(k, "" + v);
  }

  public void putExtendLong(String k, long v) {
    extendFields.put(k, "" + v);
  }

  /**
   * No constructor fills this; it stays null unless set through the setter or read from JSON.
   */
  public List<GPCSubscriptionOfferDetails> subscriptionOfferDetails;

  /**
   * Leaves every field null or zero with an empty extendFields; createfromJson starts from this
   * and fills only the keys it finds.
   */
  public GPCPaymentClientSkuDetails() {

  }

  /**
   * Builds from a Google Play Billing SkuDetails. The core fields are copied before the guarded
   * block, so they survive even if reading the extras fails.
   */
  public GPCPaymentClientSkuDetails(String itemType, SkuDetails skuDetails)
      throws JSONException {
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
    // One try covers all extras, so an exception keeps the extras already put and loses the rest.
    try {
      putExtendField("getFreeTrialPeriod", skuDetails.getFreeTrialPeriod());
      putExtendField("getIntroductoryPrice", skuDetails.getIntroductoryPrice());
      putExtendField("getIntroductoryPriceAmountMicros", "" + skuDetails.getIntroductoryPriceAmountMicros());
      putExtendField("getIntroductoryPriceCycles", "" + skuDetails.getIntroductoryPriceCycles());
      putExtendField("getIntroductoryPricePeriod", "" + skuDetails.getIntroductoryPricePeriod());
      putExtendField("getSubscriptionPeriod", "" + skuDetails.getSubscriptionPeriod());
    } catch (Exception e) {
      LogUtils.e(TAG, "", e);
    }
  }

  /**
   * Builds from a Huawei ProductInfo. Here the caller's string becomes type, and itemType comes
   * from the product's price type.
   */
  public GPCPaymentClientSkuDetails(String type, ProductInfo skuDetails) {
    itemType = skuDetails.getPriceType() + "";
    sku = skuDetails.getProductId();
    this.type = type;
    price = skuDetails.getPrice();
    priceAmountMicros = skuDetails.getMicrosPrice();
    priceCurrencyCode = skuDetails.getCurrency();
    originalPrice = skuDetails.getOriginalLocalPrice();
    originalPriceAmountMicros = skuDetails.getOriginalMicroPrice();
    description = skuDetails.getProductDesc();
    title = skuDetails.getProductName();
    // Set to an empty string rather than null, so toJson still writes the "json" key and toString
    // prints "SkuDetails:".
    json = "";
    try {
      putExtendField("getSubFreeTrialPeriod", skuDetails.getSubFreeTrialPeriod());
      putExtendField("getSubPeriod", skuDetails.getSubPeriod());
      putExtendField("getSubGroupId", skuDetails.getSubGroupId());
      putExtendInt("getSubProductLevel", skuDetails.getSubProductLevel());
      putExtendField("getSubSpecialPeriod", skuDetails.getSubSpecialPeriod());
      putExtendField("getSubGroupTitle", skuDetails.getSubGroupTitle());
      putExtendInt("getSubSpecialPeriodCycles", skuDetails.getSubSpecialPeriodCycles());
      putExtendField("getSubSpecialPrice", skuDetails.getSubSpecialPrice());
      putExtendLong("getSubSpecialPriceMicros", skuDetails.getSubSpecialPriceMicros());
      putExtendInt("getOfferUsedStatus", skuDetails.getOfferUsedStatus());
    } catch (Exception e) {
      LogUtils.e(TAG, "", e);
    }
  }

  /**
   * Builds from a Samsung ProductVo. Only one price is read, so the original price fields mirror
   * the current price.
   */
  public GPCPaymentClientSkuDetails(ProductVo skuDetail) {
    itemType = skuDetail.getType();
    sku = skuDetail.getItemId();
    type = skuDetail.getType();
    price = skuDetail.getItemPriceString();
    priceCurrencyCode = skuDetail.getCurrencyCode();
    try {
      // The double is scaled to micros and the cast drops any fractional part rather than
      // rounding. For example, 2.5 becomes 2500000.
      priceAmountMicros = (long) (skuDetail.getItemPrice() * 1000000);
      originalPrice = skuDetail.getItemPriceString();
      originalPriceAmountMicros = (long) (skuDetail.getItemPrice() * 1000000);
    } catch (Exception e) {
      LogUtils.e(TAG, "", e);
    }
    title = skuDetail.getItemName();
    description = skuDetail.getItemDesc();
    json = skuDetail.getJsonString();
    try {
      putExtendField("getFreeTrialPeriod", skuDetail.getFreeTrialPeriod());
      putExtendField("getSubscriptionDurationMultiplier", skuDetail.getSubscriptionDurationMultiplier());
      putExtendField("getSubscriptionDurationUnit", skuDetail.getSubscriptionDurationUnit());
    } catch (Exception e) {
      LogUtils.e(TAG, "", e);
    }
  }

  /**
   * Rebuilds an instance from toJson output. It never throws; on malformed input it returns
   * whatever was parsed before the failure.
   */
  public static GPCPaymentClientSkuDetails createfromJson(String itemStr) {
    GPCPaymentClientSkuDetails skuDetails = new GPCPaymentClientSkuDetails();
    try {
      JSONObject jsonObject = new JSONObject(itemStr);
      // The value is discarded, but getInt throws when the key is absent, so text without
      // "_version" yields an instance with every field at its default.
      jsonObject.getInt("_version");
      // isNull is true both for a missing key and for JSON null, so either case keeps the field's
      // default.
      if (!jsonObject.isNull("itemType")) {
        skuDetails.itemType = jsonObject.getString("itemType");
      }
      if (!jsonObject.isNull("sku")) {
        skuDetails.sku = jsonObject.getString("sku");
      }
      if (!jsonObject.isNull("type")) {
        skuDetails.type = jsonObject.getString("type");
      }
      if (!jsonObject.isNull("price")) {
        skuDetails.price = jsonObject.getString("price");
      }
      if (!jsonObject.isNull("priceAmountMicros")) {
        skuDetails.priceAmountMicros = jsonObject.getLong("priceAmountMicros");
      }
      if (!jsonObject.isNull("originalPrice")) {
        skuDetails.originalPrice = jsonObject.getString("originalPrice");
      }
      if (!jsonObject.isNull("originalPriceAmountMicros")) {
        skuDetails.originalPriceAmountMicros = jsonObject.getLong("originalPriceAmountMicros");
      }
      if (!jsonObject.isNull("priceCurrencyCode")) {
        skuDetails.priceCurrencyCode = jsonObject.getString("priceCurrencyCode");
      }
      if (!jsonObject.isNull("title")) {
        skuDetails.title = jsonObject.getString("title");
      }
      if (!jsonObject.isNull("description")) {
        skuDetails.description = jsonObject.getString("description");
      }
      if (!jsonObject.isNull("json")) {
        skuDetails.json = jsonObject.getString("json");
      }
      if (!jsonObject.isNull("_extendJsonObject")) {
        JSONObject extendJsonObject = jsonObject.getJSONObject("_extendJsonObject");
        for (Iterator<String> it = extendJsonObject.keys(); it.hasNext(); ) {
          String k = it.next();
          String v = extendJsonObject.getString(k);
          skuDetails.extendFields.put(k, v);
        }
      }

      // The list is created only when the key is present, so an absent key leaves
      // subscriptionOfferDetails null rather than empty.
      if (!jsonObject.isNull("subscriptionOfferDetails")) {
        skuDetails.subscriptionOfferDetails = new ArrayList<>();
        JSONArray subscriptionOfferDetailsArr = jsonObject.getJSONArray("subscriptionOfferDetails");
        for (int i = 0; i < subscriptionOfferDetailsArr.length(); i++) {
          JSONObject subscriptionOfferDetailObj = subscriptionOfferDetailsArr.getJSONObject(i);
          GPCSubscriptionOfferDetails details = new GPCSubscriptionOfferDetails();
          // Each entry is added before its fields are read. If a later read throws, the partly
          // filled entry stays in the list and the remaining entries are skipped.
          skuDetails.subscriptionOfferDetails.add(details);
          if (!subscriptionOfferDetailObj.isNull("token")) {
            details.setToken(subscriptionOfferDetailObj.getString("token"));
          }
          if (!subscriptionOfferDetailObj.isNull("tags")) {
            JSONArray tagsArr = subscriptionOfferDetailObj.getJSONArray("tags");
            List<String> tags = new ArrayList<>();
            for (int j = 0; j < tagsArr.length(); j++) {
              tags.add(tagsArr.getString(j));
            }
            details.setTags(tags);
          }
          if (!subscriptionOfferDetailObj.isNull("type")) {
            details.setType(subscriptionOfferDetailObj.getInt("type"));
          }
          // A contract is attached only when the offer carries "price". Its fields sit flat on the
          // offer object, matching the layout toJson writes.
          if (!subscriptionOfferDetailObj.isNull("price")) {
            GPCSubscriptionOfferDetails.Contract contract = new GPCSubscriptionOfferDetails.Contract();
            if (!subscriptionOfferDetailObj.isNull("price")) {
              contract.setPrice(subscriptionOfferDetailObj.getString("price"));
            }
            if (!subscriptionOfferDetailObj.isNull("priceAmountMicros")) {
              contract.setPriceAmountMicros(subscriptionOfferDetailObj.getLong("priceAmountMicros"));
            }
            if (!subscriptionOfferDetailObj.isNull("currencyCode")) {
              contract.setCurrencyCode(subscriptionOfferDetailObj.getString("currencyCode"));
            }
            if (!subscriptionOfferDetailObj.isNull("billingCycleCount")) {
              contract.setBillingCycleCount(subscriptionOfferDetailObj.getInt("billingCycleCount"));
            }
            if (!subscriptionOfferDetailObj.isNull("billingPeriod")) {
              contract.setBillingPeriod(subscriptionOfferDetailObj.getString("billingPeriod"));
            }
            if (!subscriptionOfferDetailObj.isNull("recurrenceMode")) {
              contract.setRecurrenceMode(subscriptionOfferDetailObj.getInt("recurrenceMode"));
            }
            details.setOriginalContract(contract);
          }
        }
      }
    } catch (Exception e) {
      // Any JSON error, including a wrong value type, ends parsing here. Fields set before the
      // error are kept in the returned object.
      LogUtils.e(TAG, "", e);
    }
    return skuDetails;
  }

  public String getSku() {
    return sku;
  }

  public void setSku(String sku) {
    this.sku = sku;
  }

  public String getType() {
    return type;
  }

  public void setType(String type) {
    this.type = type;
  }

  public String getPrice() {
    return price;
  }

  public void setPrice(String price) {
    this.price = price;
  }

  public long getPriceAmountMicros() {
    return priceAmountMicros;
  }

  public void setPriceAmountMicros(long priceAmountMicros) {
    this.priceAmountMicros = priceAmountMicros;
  }

  public String getPriceCurrencyCode() {
    return priceCurrencyCode;
  }

  public void setPriceCurrencyCode(String priceCurrencyCode) {
    this.priceCurrencyCode = priceCurrencyCode;
  }

  public String getOriginalPrice() {
    return originalPrice;
  }

  public void setOriginalPrice(String originalPrice) {
    this.originalPrice = originalPrice;
  }

  public long getOriginalPriceAmountMicros() {
    return originalPriceAmountMicros;
  }

  public void setOriginalPriceAmountMicros(long originalPriceAmountMicros) {
    this.originalPriceAmountMicros = originalPriceAmountMicros;
  }

  public String getDescription() {
    return description;
  }

  public void setDescription(String description) {
    this.description = description;
  }

  public String getTitle() {
    return title;
  }

  public void setTitle(String title) {
    this.title = title;
  }

  public String getJson() {
    return json;
  }

  public void setJson(String json) {
    this.json = json;
  }

  public List<GPCSubscriptionOfferDetails> getSubscriptionOfferDetails() {
    return subscriptionOfferDetails;
  }

  public void setSubscriptionOfferDetails(List<GPCSubscriptionOfferDetails> subscriptionOfferDetails) {
    this.subscriptionOfferDetails = subscriptionOfferDetails;
  }

  /**
   * Each proxy method calls this instance's getter on every call, so later setter changes show
   * through the proxy.
   */
  public GameItemPriceProxy createGameItemPriceProxy() {
    return new GameItemPriceProxy() {
      @Override
      public String getPriceCurrencyCode() {
        return GPCPaymentClientSkuDetails.this.getPriceCurrencyCode();
      }

      @Override
      public String getPrice() {
        return GPCPaymentClientSkuDetails.this.getPrice();
      }

      @Override
      public long getPriceAmountMicros() {
        return GPCPaymentClientSkuDetails.this.getPriceAmountMicros();
      }

      @Override
      public String getOriginalPrice() {
        return GPCPaymentClientSkuDetails.this.getOriginalPrice();
      }

      @Override
      public long getOriginalPriceAmountMicros() {
        return GPCPaymentClientSkuDetails.this.getOriginalPriceAmountMicros();
      }
    };
  }

  /**
   * Serializes the fields in the layout createfromJson reads. With org.json, putting a null value
   * removes the key, so null fields are simply absent from the output.
   */
  public String toJson() {
    JSONObject jsonObject = new JSONObject();
    try {
      jsonObject.put("_version", VERSION);
      jsonObject.put("itemType", itemType);
      jsonObject.put("sku", sku);
      jsonObject.put("type", type);
      jsonObject.put("price", price);
      jsonObject.put("priceAmountMicros", priceAmountMicros);
      jsonObject.put("originalPrice", originalPrice);
      jsonObject.put("originalPriceAmountMicros", originalPriceAmountMicros);
      jsonObject.put("priceCurrencyCode", priceCurrencyCode);
      jsonObject.put("title", title);
      jsonObject.put("description", description);
      jsonObject.put("json", json);
      JSONObject extendJsonObject = new JSONObject();
      // Always written, even when empty, so the output carries "_extendJsonObject" with every
      // extra as a string.
      for (String k : extendFields.keySet()) {
        String v = extendFields.get(k);
        extendJsonObject.put(k, v);
      }
      jsonObject.put("_extendJsonObject", extendJsonObject);

      // A null or empty offer list writes no array, which createfromJson reads back as a null
      // list.
      if (this.subscriptionOfferDetails != null && !this.subscriptionOfferDetails.isEmpty()) {
        JSONArray subscriptionOfferDetails = new JSONArray();
        for (GPCSubscriptionOfferDetails d : this.subscriptionOfferDetails) {
          JSONObject subscriptionOfferDetailObj = new JSONObject();
          subscriptionOfferDetailObj.put("token", d.getToken());
          // Empty tag lists are omitted, so they come back from createfromJson as tags never being
          // set.
          if (d.getTags() != null && !d.getTags().isEmpty()) {
            subscriptionOfferDetailObj.put("tags", new JSONArray(d.getTags()));
          }
          subscriptionOfferDetailObj.put("type", d.getType());
          // The original contract is flattened into the offer object itself instead of being
          // nested.
          if (d.getOriginalContract() != null) {
            GPCSubscriptionOfferDetails.Contract contract = d.getOriginalContract();
            subscriptionOfferDetailObj.put("price", contract.getPrice());
            subscriptionOfferDetailObj.put("priceAmountMicros", contract.getPriceAmountMicros());
            subscriptionOfferDetailObj.put("currencyCode", contract.getCurrencyCode());
            subscriptionOfferDetailObj.put("billingCycleCount", contract.getBillingCycleCount());
            subscriptionOfferDetailObj.put("billingPeriod", contract.getBillingPeriod());
            subscriptionOfferDetailObj.put("recurrenceMode", contract.getRecurrenceMode());
          }
          // Promotion contracts go into a nested array, using the same six keys per contract as
          // the flattened original contract.
          if (d.getPromotionContracts() != null && !d.getPromotionContracts().isEmpty()) {
            JSONArray promotionContracts = new JSONArray();
            List<GPCSubscriptionOfferDetails.Contract> promotionContractList = d.getPromotionContracts();
            for (GPCSubscriptionOfferDetails.Contract contract : promotionContractList) {
              JSONObject contractJsonObj = new JSONObject();
              contractJsonObj.put("price", contract.getPrice());
              contractJsonObj.put("priceAmountMicros", contract.getPriceAmountMicros());
              contractJsonObj.put("currencyCode", contract.getCurrencyCode());
              contractJsonObj.put("billingCycleCount", contract.getBillingCycleCount());
              contractJsonObj.put("billingPeriod", contract.getBillingPeriod());
              contractJsonObj.put("recurrenceMode", contract.getRecurrenceMode());
              promotionContracts.put(contractJsonObj);
            }
            subscriptionOfferDetailObj.put("promotionContracts", promotionContracts);
          }
          subscriptionOfferDetails.put(subscriptionOfferDetailObj);
        }
        jsonObject.put("subscriptionOfferDetails", subscriptionOfferDetails);
      }
    } catch (Exception e) {
      // On error, the output still holds the keys put before the failure, so it can be a partial
      // object.
      LogUtils.e(TAG, "", e);
    }
    return jsonObject.toString();
  }

  public Map<String, String> getExtendFields() {
    return extendFields;
  }

  @Override
  public String toString() {
    // Shows only the raw store JSON: the empty string for Huawei, or null when built by the no-arg
    // constructor without a "json" key.
    return "SkuDetails:" + json;
  }
}
