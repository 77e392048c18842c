/*
 * Immutable holder for a send result's countdown, IP string and sent count. Values are fixed by
 * the constructor and exposed only through getters.
 */
package com.garbelix.sdk.account.verificationcode.bean;

public class GPCMobilePhoneNumberVerficationCodeResult {
    private int countdown;
    private String ip;
    private int sentCount;

    public GPCMobilePhoneNumberVerficationCodeResult(int countdown, String ip, int sentCount) {
        this.countdown = countdown;
        this.ip = ip;
        this.sentCount = sentCount;
    }

    public int getCountdown() {
        return countdown;
    }

    public String getIp() {
        return ip;
    }

    public int getSentCount() {
        return sentCount;
    }
}
