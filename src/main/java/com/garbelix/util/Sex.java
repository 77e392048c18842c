/*
 * Sent by ordinal: UNKNOWN 0, MALE 1, FEMALE 2; keep the order.
 */
package com.garbelix.util;

/**
 * A person's sex, sent by its ordinal.
 */
public enum Sex {
    UNKNOWN, MALE, FEMALE
}
