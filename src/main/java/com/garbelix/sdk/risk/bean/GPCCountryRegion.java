/*
 * Regions that can be checked, each holding the string matched against the service's reported
 * region.
 */
package com.garbelix.sdk.risk.bean;

public enum GPCCountryRegion {
    CN("CN"),   // China
    IN("IN"),   // India
    UNKNOWN("OTHER");

    private String data;

    private GPCCountryRegion(String data) {
        this.data = data;
    }

    public String getData() {
        return this.data;
    }
}
