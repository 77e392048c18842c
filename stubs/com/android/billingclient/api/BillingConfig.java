package com.android.billingclient.api;

/** Stand-in for Google Play Billing's billing configuration: the user's country. */
public final class BillingConfig {

    private final String countryCode;

    BillingConfig(String countryCode) {
        this.countryCode = countryCode;
    }

    public String getCountryCode() {
        return countryCode;
    }
}
