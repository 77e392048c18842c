package ru.rustore.sdk.billingclient.model.purchase;

/** Stand-in for RuStore's purchase states (see RuStoreBillingClient): paid, then confirmed. */
public enum PurchaseState {
    /**
     * RuStore's enum has further states.
     */
    PAID, CONFIRMED
}
