/*
 * Values run 0, 1 and 2 for Sumbitted, Authorized and Denied, and -1 and -2 for Unauthorized and
 * Exempted, with -99 kept for Unknown. getValue returns the number given in each constant's
 * constructor call.
 */
package com.garbelix.sdk.realname.bean;

/**
 * The state of the player's real-name verification, with the value the verify service gives it.
 */
public enum GPCRealNameVerificationState {
    GPCRealNameVerificationSumbitted(0),
    GPCRealNameVerificationAuthorized(1),
    GPCRealNameVerificationDenied(2),
    GPCRealNameVerificationUnauthorized(-1),
    GPCRealNameVerificationExempted(-2),
    GPCRealNameVerificationUnknown(-99);

    private final int value;

    GPCRealNameVerificationState(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
