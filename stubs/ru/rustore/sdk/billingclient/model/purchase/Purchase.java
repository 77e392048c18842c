package ru.rustore.sdk.billingclient.model.purchase;

import java.util.Date;

import ru.rustore.sdk.billingclient.model.product.ProductType;

/** Stand-in for a RuStore purchase (see RuStoreBillingClient). */
public class Purchase {

    private final String purchaseId;
    private final String orderId;
    private final String productId;
    private final ProductType productType;
    private final PurchaseState purchaseState;
    private final String developerPayload;
    /**
     * The time this object was made, not the time of payment as in RuStore.
     */
    private final Date purchaseTime = new Date();

    public Purchase(String purchaseId, String orderId, String productId, ProductType productType, PurchaseState purchaseState,
                    String developerPayload) {
        this.purchaseId = purchaseId;
        this.orderId = orderId;
        this.productId = productId;
        this.productType = productType;
        this.purchaseState = purchaseState;
        this.developerPayload = developerPayload;
    }

    public String getPurchaseId() {
        return purchaseId;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getProductId() {
        return productId;
    }

    public ProductType getProductType() {
        return productType;
    }

    public PurchaseState getPurchaseState() {
        return purchaseState;
    }

    public String getDeveloperPayload() {
        return developerPayload;
    }

    public Date getPurchaseTime() {
        return purchaseTime;
    }

    public String getSubscriptionToken() {
        return productType == ProductType.SUBSCRIPTION ? purchaseId : null;
    }
}
