package com.huawei.hms.iap.entity;

/** Stand-in for the HMS in-app purchase type of the same name (see com.huawei.hms.iap.Iap). */
public class ProductInfo {

    /**
     * Nothing sets these fields, so every getter gives null or 0.
     */
    private int priceType;
    private String productId;
    private String productName;
    private String productDesc;
    private String price;
    private long microsPrice;
    private String currency;

    public int getPriceType() {
        return priceType;
    }

    public String getProductId() {
        return productId;
    }

    public String getProductName() {
        return productName;
    }

    public String getProductDesc() {
        return productDesc;
    }

    public String getPrice() {
        return price;
    }

    public long getMicrosPrice() {
        return microsPrice;
    }

    public String getCurrency() {
        return currency;
    }

    /**
     * Same as getPrice here; HMS gives the price before any promotion.
     */
    public String getOriginalLocalPrice() {
        return price;
    }

    public long getOriginalMicroPrice() {
        return microsPrice;
    }

    public String getSubFreeTrialPeriod() {
        return null;
    }

    public String getSubPeriod() {
        return null;
    }

    public String getSubGroupId() {
        return null;
    }

    public int getSubProductLevel() {
        return 0;
    }

    public String getSubSpecialPeriod() {
        return null;
    }

    public String getSubGroupTitle() {
        return null;
    }

    public int getSubSpecialPeriodCycles() {
        return 0;
    }

    public String getSubSpecialPrice() {
        return null;
    }

    public long getSubSpecialPriceMicros() {
        return 0;
    }

    public int getOfferUsedStatus() {
        return 0;
    }
}
