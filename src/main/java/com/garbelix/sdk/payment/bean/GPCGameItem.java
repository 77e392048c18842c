/*
 * Holds one purchasable in-game item read from a server JSON object, together with its pricing,
 * purchase data and any promotions. Two static factories read different key sets: createFromJSON
 * reads "pc_"-prefixed keys, and createFromJsonV2 reads plain keys, adds up the free points of the
 * "present_list" entries and picks the price source from the maintenance flag. Both set id and
 * type before building the pricing, because GPCGameItemPricing.create is passed retVal.id and
 * getType(). Getters for the scalar fields and purchase are synchronized on the instance; the
 * setters and the list, pricing and details getters are not.
 */
package com.garbelix.sdk.payment.bean;

import com.garbelix.sdk.annotation.FiledDocItem;
import com.garbelix.sdk.payment.GPCGameItemPriceSource;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 游戏内道具
 */
public class GPCGameItem implements Serializable {
    /**
     * Neither factory fills this; it is set only through setDetails.
     */
    private GPCGameItemDetails details;

    /**
     * 商品分类
     */
    @FiledDocItem(description = "商品分类")
    private int category;

    /**
     * 商品的销售状态
     */
    @FiledDocItem(description = "商品的销售状态")
    private int flag;

    /**
     * 商品自定义显示名称
     */
    @FiledDocItem(description = "显示名称")
    private String title;

    /**
     * 商品面额
     */
    @FiledDocItem(description = "商品原始点数（不包含赠送）")
    private Integer point;

    /**
     * 赠送点数
     */
    @FiledDocItem(description = "赠送的免费点数")
    private Integer freePoints;

    /**
     * 商品价格
     */
    private GPCGameItemPricing price;

    /**
     * Built from the same JSON object by GPCGameItemPurchase's matching factory in each version.
     */
    private GPCGameItemPurchase purchase;

    /**
     * Only createFromJsonV2 fills this, and only when "present_list" is non-null; otherwise it
     * stays null, and an empty array gives an empty list.
     */
    private List<GPCGameItemPromotion> promotions;

    /**
     * 获得到的消耗类道具积分
     */
    @FiledDocItem(description = "获得到的积分")
    private double creditRate;

    /**
     * 商品ID
     */
    @FiledDocItem(description = "商品 ID", isNotNull = true)
    private Integer id;

    /**
     * 消耗类计时商品关联的订阅ID
     */
    @FiledDocItem(description = "消耗类计时商品关联的订阅ID")
    private Integer associatedSubscriptionItemId;

    /**
     * 商品类型
     */
    @FiledDocItem(description = "商品类型（1-消耗类商品，2-订阅类商品）")
    private int type;

    /**
     * 促销价格
     */
    private GPCGameItemPromotionPricing promotionPrice;

    /**
     * 价格分组列表
     */
    private List<GPCGameItemPricingGroup> pricingGroups;
    /**
     * 商品优惠标签
     */
    private String promotionTag;

    /**
     * @param json 道具
     * @return 道具数据集
     */
    @Deprecated
    public static GPCGameItem createFromJSON(JSONObject json) throws JSONException {
        // Every key except "sc_id" and "promotion_tag" is required here; getInt and getString
        // throw JSONException when a key is absent, so the whole item fails to build.
        GPCGameItem retVal = new GPCGameItem();
        retVal.id = json.getInt("pc_id");
        retVal.title = json.getString("pc_name");
        retVal.point = json.getInt("pc_point");
        retVal.freePoints = json.getInt("pc_free_point");
        retVal.type = json.getInt("pc_type");
        retVal.category = json.getInt("pc_category");
        retVal.flag = json.getInt("pc_flag");
        // isNull is true both for an absent key and for a JSON null, so in either case
        // associatedSubscriptionItemId stays null.
        if (!json.isNull("sc_id")) {
            retVal.associatedSubscriptionItemId = json.getInt("sc_id");
        }
        // Read with getInt and then widened to double, so a JSON value of 1.5 is stored as 1.0.
        retVal.creditRate = json.getInt("pc_credit_rate");
        retVal.purchase = GPCGameItemPurchase.createFromJSON(json);

        //create ProductPrice
        retVal.price = GPCGameItemPricing.create(retVal.id, retVal.getType(), json, GPCGameItemPriceSource.GPCGameItemPriceSourceRealTime);
        // Both factories start the promotion price with a null first argument and a real-time
        // source; the pricing built just above also always uses the real-time source in this
        // version.
        retVal.promotionPrice = new GPCGameItemPromotionPricing(null, GPCGameItemPriceSource.GPCGameItemPriceSourceRealTime);
        if (!json.isNull("promotion_tag")) {
            retVal.promotionTag = json.getString("promotion_tag");
        }
        return retVal;
    }

    /**
     * 建立道具DTO
     *
     * @param json           json
     * @param isMaintainMode 是否是維護模式
     */
    public static GPCGameItem createFromJsonV2(JSONObject json, boolean isMaintainMode) throws JSONException {

        GPCGameItem retVal = new GPCGameItem();
        // id, name and point are required; flag, related_sc_id, credit_rate and promotion_tag are
        // optional.
        retVal.setId(json.getInt("id"));
        retVal.setTitle(json.getString("name"));
        retVal.setPoint(json.getInt("point"));

        // In this format the "category" key fills type and the "type" key fills category. The
        // legacy format maps pc_type to type. Pricing below is keyed on getType(), so swapping
        // these changes which price-tag config is used.
        retVal.setType(json.getInt("category"));

        retVal.setCategory(json.getInt("type"));
        // When "flag" is absent, flag keeps its default of 0, which matches none of the Flag
        // constants.
        if (!json.isNull("flag")) {
            retVal.setFlag(json.getInt("flag"));
        }
        // Example: a present_list holding entries with point 100 and point 50 gives freePoints
        // 150. Without the list, freePoints is 0 and promotions stays null.
        int totalFreePoint = 0;
        List<GPCGameItemPromotion> promotions = new ArrayList<>();
        if (!json.isNull("present_list")) {
            JSONArray jsonArray1 = json.getJSONArray("present_list");
            for (int i = 0; i < jsonArray1.length(); i++) {
                JSONObject jsonObject = jsonArray1.getJSONObject(i);

                GPCGameItemPromotion promot = GPCGameItemPromotion.createFromJson(jsonObject);

                // A promotion whose JSON lacks "point", "end_time", "memo" or "percent" throws
                // inside GPCGameItemPromotion.createFromJson, which aborts the whole item.
                totalFreePoint += promot.getFreePoints();
                promotions.add(promot);
            }
            retVal.setPromotions(promotions);
        }
        retVal.setFreePoints(totalFreePoint);

        if (!json.isNull("related_sc_id")) {
            retVal.setAssociatedSubscriptionItemId(json.getInt("related_sc_id"));
        }
        // When absent, creditRate stays 0.0; when present, it is truncated to an int as in the
        // legacy factory.
        if (!json.isNull("credit_rate")) {
            retVal.setCreditRate(json.getInt("credit_rate"));
        }
        retVal.setPurchase(GPCGameItemPurchase.createFromJsonV2(json));

        //create ProductPrice
        GPCGameItemPriceSource gameItemPriceSource = isMaintainMode ?
                GPCGameItemPriceSource.GPCGameItemPriceSourceRealTime : GPCGameItemPriceSource.GPCGameItemPriceSourceCache;
        // A true isMaintainMode selects the real-time source and false selects the cache source;
        // this source also reaches the standard price tag.
        retVal.price = GPCGameItemPricing.create(retVal.id, retVal.getType(), json, gameItemPriceSource);
        retVal.promotionPrice = new GPCGameItemPromotionPricing(null, GPCGameItemPriceSource.GPCGameItemPriceSourceRealTime);
        if (!json.isNull("promotion_tag")) {
            retVal.promotionTag = json.getString("promotion_tag");
        }
        return retVal;
    }

    public synchronized Integer getAssociatedSubscriptionItemId() {
        return associatedSubscriptionItemId;
    }

    public synchronized int getCategory() {
        return category;
    }

    public synchronized double getCreditRate() {
        return creditRate;
    }

    public GPCGameItemDetails getDetails() {
        return details;
    }

    public synchronized int getFlag() {
        return flag;
    }

    /**
     * freePoints is never null after either factory runs; both fill it, with 0 as the V2 default.
     */
    public synchronized Integer getFreePoints() {
        return freePoints;
    }

    public synchronized Integer getId() {
        return id;
    }

    public synchronized Integer getPoint() {
        return point;
    }

    public GPCGameItemPricing getPricing() {
        return price;
    }

    public List<GPCGameItemPricingGroup> getPricingGroups() {
        return pricingGroups;
    }

    public GPCGameItemPromotionPricing getPromotionPrice() {
        return promotionPrice;
    }

    public String getPromotionTag() {
        return promotionTag;
    }

    public List<GPCGameItemPromotion> getPromotions() {
        return promotions;
    }

    @Deprecated
    public synchronized GPCGameItemPurchase getPurchase() {
        return purchase;
    }

    /**
     * 获取道具标题
     *
     * @return 字符串标题
     */
    public synchronized String getTitle() {
        return title;
    }

    public synchronized int getType() {
        return type;
    }

    public void setAssociatedSubscriptionItemId(Integer associatedSubscriptionItemId) {
        this.associatedSubscriptionItemId = associatedSubscriptionItemId;
    }

    public void setCategory(int category) {
        this.category = category;
    }

    public void setCreditRate(double creditRate) {
        this.creditRate = creditRate;
    }

    public void setDetails(GPCGameItemDetails details) {
        this.details = details;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }

    public void setFreePoints(Integer freePoints) {
        this.freePoints = freePoints;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public void setPoint(Integer point) {
        this.point = point;
    }

    public void setPricingGroups(List<GPCGameItemPricingGroup> pricingGroups) {
        this.pricingGroups = pricingGroups;
    }

    public void setPromotionPrice(GPCGameItemPromotionPricing promotionPrice) {
        this.promotionPrice = promotionPrice;
    }

    public void setPromotionTag(String promotionTag) {
        this.promotionTag = promotionTag;
    }

    public void setPromotions(List<GPCGameItemPromotion> promotions) {
        this.promotions = promotions;
    }

    public void setPurchase(GPCGameItemPurchase purchase) {
        this.purchase = purchase;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * details, purchase, promotionPrice, pricingGroups and promotionTag are left out of this text.
     */
    @Override
    public String toString() {
        return "GPCGameItem{" +
                "id=" + id +
                ", associatedSubscriptionItemId=" + associatedSubscriptionItemId +
                ", title='" + title + '\'' +
                ", point=" + point +
                ", freePoints=" + freePoints +
                ", type=" + type +
                ", category=" + category +
                ", flag=" + flag +
                ", creditRate=" + creditRate +
                ", price=" + price +
                ", promotions=" + promotions +
                '}';
    }

    /**
     * 商品分类
     */
    public static class Category implements Serializable {
        public static final int ACTIVITY = 6;
        public static final int CASH = 1;
        public static final int COIN = 2;
        public static final int FRAUD = 11;
        public static final int GOLD = 3;
        public static final int REDEEMED_IN_STORE = 15;
        public static final int SERVICE = 99;
        public static final int SILVER = 4;
        /**
         * 商店点数
         */
        public static final int STORE_POINT = 16;
    }

    /**
     * 商品的销售类型
     * 1:普通 2:打折 3:热销 4:新
     */
    public static class Flag implements Serializable {
        /**
         * Values stored in the flag field; 0 means no flag was read.
         */
        public static final int DISCOUNTED = 2;
        public static final int HOT = 3;
        public static final int NEW = 4;
        public static final int NORMAL = 1;
    }

    /**
     * 商品类型
     */
    public static class Type implements Serializable {
        /**
         * Values stored in the type field; the pricing factory receives this value to look up the
         * price-tag config.
         */
        public static final int AUTO_RENEWABLE_SUBSCRIPTION = 2;
        public static final int CONSUMABLE = 1;
    }
}
