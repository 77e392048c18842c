/*
 * Lists the two passport login behaviors, native and browser, each with a fixed integer value (0
 * and 1) that getValue returns; getAllBehaviors builds a new array on every call.
 */
package com.garbelix.sdk.account.passport.bean;

public enum GPCPassportLoginBehavior {
    GPCPassportLoginBehaviorNative(0),
    GPCPassportLoginBehaviorBrowser(1);

    private int value;

    private GPCPassportLoginBehavior(int value) {
        this.value = value;
    }

    public static GPCPassportLoginBehavior[] getAllBehaviors() {

        return new GPCPassportLoginBehavior[]{GPCPassportLoginBehaviorNative, GPCPassportLoginBehaviorBrowser};
    }

    public int getValue() {
        return value;
    }

}
