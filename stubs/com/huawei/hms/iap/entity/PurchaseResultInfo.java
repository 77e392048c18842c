package com.huawei.hms.iap.entity;

/** Stand-in for the HMS in-app purchase type of the same name (see com.huawei.hms.iap.Iap). */
public class PurchaseResultInfo {

    private final int returnCode;

    public PurchaseResultInfo(int returnCode) {
        this.returnCode = returnCode;
    }

    public int getReturnCode() {
        return returnCode;
    }

    /**
     * Always null; HMS gives the purchase JSON.
     */
    public String getInAppPurchaseData() {
        return null;
    }

    public String getInAppDataSignature() {
        return null;
    }
}
