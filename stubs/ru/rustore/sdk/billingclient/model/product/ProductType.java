package ru.rustore.sdk.billingclient.model.product;

/** Stand-in for RuStore's product types (see RuStoreBillingClient). */
public enum ProductType {
    /**
     * RuStore's enum also has NON_CONSUMABLE.
     */
    CONSUMABLE, SUBSCRIPTION
}
