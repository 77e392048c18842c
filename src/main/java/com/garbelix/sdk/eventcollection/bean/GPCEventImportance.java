/*
 * The values are spaced three apart, so adding an escalation of 0 to 2 never reaches the next
 * importance. CRUCIAL with LEVEL_2 is level 9, which the mask reads as bit 8.
 */
package com.garbelix.sdk.eventcollection.bean;

/**
 * How much an event matters. The level of a sent event is importance plus escalation, so the
 * three importances with the three escalations give the levels 1 to 9 that the level mask of the
 * event collection config selects from (bit n-1 for level n).
 */
public enum GPCEventImportance {
    BASIC(1),
    IMPORTANT(4),
    CRUCIAL(7);

    private final int value;

    GPCEventImportance(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
