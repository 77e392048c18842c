/*
 * A mutable bean for one store subscription offer, filled in through setters after construction.
 * The recurring contract is set directly. Promotion phases are added to the list that
 * getPromotionContracts returns, because that list belongs to the offer and has no setter. setTags
 * stores the given list reference as it is.
 */
package com.garbelix.sdk.payment.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * One offer of a subscription in the store: its token, tags, the contract that recurs for good
 * and the promotion contracts (trials, introductory prices) before it.
 */
public class GPCSubscriptionOfferDetails {

    private int type;
    /**
     * Null until setTags is called; nothing here substitutes an empty list.
     */
    private List<String> tags;
    private String token;
    /**
     * Null until setOriginalContract is called, so readers must handle an offer that has only
     * promotion phases set.
     */
    private Contract originalContract;
    /**
     * Final and created empty, so it is never null. The only way to add phases is through the list
     * that getPromotionContracts returns.
     */
    private final List<Contract> promotionContracts = new ArrayList<>();

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public List<String> getTags() {
        return tags;
    }

    public void setTags(List<String> tags) {
        this.tags = tags;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public Contract getOriginalContract() {
        return originalContract;
    }

    public void setOriginalContract(Contract originalContract) {
        this.originalContract = originalContract;
    }

    /**
     * Returns the field itself, not a copy, so anything a caller adds or removes changes this
     * offer directly.
     */
    public List<Contract> getPromotionContracts() {
        return promotionContracts;
    }

    /**
     * One pricing phase: its price, billing period ("P1M"), cycle count and recurrence mode.
     */
    public static class Contract {
        private String price;
        /**
         * The price in millionths of the currency unit, e.g. 4990000 for 4.99; price holds the
         * shown text for the same amount.
         */
        private long priceAmountMicros;
        private String currencyCode;
        /**
         * Stays 0 until set, the int default, so a reader cannot tell an unset count from an
         * explicit zero.
         */
        private int billingCycleCount;
        private String billingPeriod;
        /**
         * Stored as a bare int; this class attaches no meaning to its values.
         */
        private int recurrenceMode;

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

        public String getCurrencyCode() {
            return currencyCode;
        }

        public void setCurrencyCode(String currencyCode) {
            this.currencyCode = currencyCode;
        }

        public int getBillingCycleCount() {
            return billingCycleCount;
        }

        public void setBillingCycleCount(int billingCycleCount) {
            this.billingCycleCount = billingCycleCount;
        }

        public String getBillingPeriod() {
            return billingPeriod;
        }

        public void setBillingPeriod(String billingPeriod) {
            this.billingPeriod = billingPeriod;
        }

        public int getRecurrenceMode() {
            return recurrenceMode;
        }

        public void setRecurrenceMode(int recurrenceMode) {
            this.recurrenceMode = recurrenceMode;
        }
    }
}
