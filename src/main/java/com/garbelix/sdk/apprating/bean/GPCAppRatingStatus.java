/*
 * Wraps one GPCAppRatingMode; it is immutable, and the mode is null only if the object was
 * constructed with null.
 */
package com.garbelix.sdk.apprating.bean;

/**
 * The game's app rating setting.
 */
public class GPCAppRatingStatus {

    private final GPCAppRatingMode mode;

    public GPCAppRatingStatus(GPCAppRatingMode mode) {
        this.mode = mode;
    }

    public GPCAppRatingMode getMode() {
        return mode;
    }
}
