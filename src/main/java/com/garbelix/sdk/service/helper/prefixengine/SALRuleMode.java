/*
 * Modes that decide how a server list's prefixes are chosen between requests.
 */
package com.garbelix.sdk.service.helper.prefixengine;

/**
 * GENERAL: try the prefixes in order each time; PICK_OVER: keep the one that answered.
 */
public enum SALRuleMode {
    GENERAL, PICK_OVER
}
