/*
 * Pairs a start and an end GPCEasternStandardTime to form a time window; either end may be null,
 * and toString prints "null" for a missing end instead of calling getStringValue.
 */
package com.garbelix.sdk.bean;

public class GPCTimePeriod {

    private GPCEasternStandardTime endAt;

    private GPCEasternStandardTime startAt;

    public GPCTimePeriod() {
    }

    public GPCEasternStandardTime getEndAt() {
        return endAt;
    }

    public GPCEasternStandardTime getStartAt() {
        return startAt;
    }

    public void setEndAt(GPCEasternStandardTime endAt) {
        this.endAt = endAt;
    }

    public void setStartAt(GPCEasternStandardTime startAt) {
        this.startAt = startAt;
    }

    @Override
    public String toString() {
        return "GPCTimePeriod{" +
                "startAt=" + (startAt != null ? startAt.getStringValue() : "null") +
                ", endAt=" + (endAt != null ? endAt.getStringValue() : "null") +
                '}';
    }

}
