package com.huawei.hms.iap.entity;

/** Stand-in for the HMS in-app purchase type of the same name (see com.huawei.hms.iap.Iap). */
public class ConsumeOwnedPurchaseReq {

    private String purchaseToken;
    private String developerChallenge;

    public void setPurchaseToken(String purchaseToken) {
        this.purchaseToken = purchaseToken;
    }

    public void setDeveloperChallenge(String developerChallenge) {
        this.developerChallenge = developerChallenge;
    }
}
