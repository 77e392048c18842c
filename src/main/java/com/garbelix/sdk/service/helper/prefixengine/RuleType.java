/*
 * Identifies which of the three server lists a rule or lookup concerns.
 */
package com.garbelix.sdk.service.helper.prefixengine;

/**
 * The server lists: API gateway ("apis"), UMS ("ums_rr") and payment ("pms_rr").
 */
public enum RuleType {
    APIGATEWAY, UMS, PMS
}
