/*
 * A mutable holder of the wallet id used during compliance review; it is null until set.
 */
package com.garbelix.sdk.bean;

/**
 * Set from the local config when the game runs in compliance review: payments go to this wallet.
 */
public class ComplianceReviewConfiguration {

    private String walletId;

    public String getWalletId() {
        return walletId;
    }

    public void setWalletId(String walletId) {
        this.walletId = walletId;
    }
}
