/*
 * Holds the reporter's text, fixed at construction; null is stored as given and returned by
 * getDescription.
 */
package com.garbelix.sdk.ingamereporting.bean;

/**
 * What the reporting player says the reported one did against the rule.
 */
public class GPCRuleViolation {

    private final String description;

    public GPCRuleViolation(String description) {
        this.description = description;
    }

    public String getDescription() {
        return description;
    }
}
