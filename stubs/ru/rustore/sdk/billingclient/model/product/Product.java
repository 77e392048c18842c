package ru.rustore.sdk.billingclient.model.product;

/** Stand-in for a RuStore product (see RuStoreBillingClient). */
public class Product {

    private final String productId;
    private final ProductType productType;
    private final String title;
    private final String priceLabel;
    private final Integer price;
    private final String currency;

    public Product(String productId, ProductType productType, String title, String priceLabel, Integer price, String currency) {
        this.productId = productId;
        this.productType = productType;
        this.title = title;
        this.priceLabel = priceLabel;
        this.price = price;
        this.currency = currency;
    }

    public String getProductId() {
        return productId;
    }

    public ProductType getProductType() {
        return productType;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        // Returns the title, unlike RuStore's product, which has its own description.
        return title;
    }

    public String getPriceLabel() {
        return priceLabel;
    }

    public Integer getPrice() {
        return price;
    }

    public String getCurrency() {
        return currency;
    }
}
