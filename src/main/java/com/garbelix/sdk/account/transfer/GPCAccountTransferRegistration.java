/*
 * Holds the outcome of a registration or lookup: the token, an optional expiry and the profile.
 * getCountdownTimer builds a fresh timer from the expiry on every call and keeps only the newest,
 * which is the one stop() cancels.
 */
package com.garbelix.sdk.account.transfer;

import java.util.Date;

public class GPCAccountTransferRegistration {
    private String transferToken;
    private Date expireDate;
    private com.garbelix.sdk.account.transfer.GPCAccountTransferRegistrationProfile profile;

    private com.garbelix.sdk.account.transfer.GPCAccountTransferRegistrationExpirationCountdownTimer countdownTimer;


    public GPCAccountTransferRegistration(String transferToken, Date expireDate, com.garbelix.sdk.account.transfer.GPCAccountTransferRegistrationProfile profile) {
        this.transferToken = transferToken;
        this.expireDate = expireDate;
        this.profile = profile;
    }

    public String readableTransferToken() {
        if (this.transferToken != null) {
            // Splits the first twelve characters into three blocks of four, so "ABCDEFGHIJKL"
            // becomes "ABCD EFGH IJKL". The token needs at least twelve characters, and any beyond
            // the twelfth are dropped.
            return this.transferToken.substring(0, 4) + " " + this.transferToken.substring(4, 8) + " " + this.transferToken.substring(8, 12);
        }
        return null;
    }

    public com.garbelix.sdk.account.transfer.GPCAccountTransferRegistrationProfile accountProfile() {
        return profile;
    }

    public com.garbelix.sdk.account.transfer.GPCAccountTransferRegistrationExpirationCountdownTimer getCountdownTimer() {
        countdownTimer = new com.garbelix.sdk.account.transfer.GPCAccountTransferRegistrationExpirationCountdownTimer(expireDate);

        return countdownTimer;
    }

    public String getTransferToken() {
        return transferToken;
    }


    public void stop() {
        if (countdownTimer != null) {
            countdownTimer.stop();
        }
    }
}
