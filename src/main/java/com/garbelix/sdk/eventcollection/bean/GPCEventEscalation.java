/*
 * Fixed offsets added to an importance value. For example, IMPORTANT (4) with LEVEL_2 gives level
 * 6, one below CRUCIAL's base of 7.
 */
package com.garbelix.sdk.eventcollection.bean;

/**
 * Raises an event's level within its importance: NONE adds 0, LEVEL_1 1 and LEVEL_2 2.
 */
public enum GPCEventEscalation {
    NONE(0),
    LEVEL_1(1),
    LEVEL_2(2);

    private final int value;

    GPCEventEscalation(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
