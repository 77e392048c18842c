package com.huawei.hms.iap.entity;

/** Stand-in for the HMS in-app purchase type of the same name (see com.huawei.hms.iap.Iap). */
public class ConsumeOwnedPurchaseResult {

    private final int returnCode;

    public ConsumeOwnedPurchaseResult(int returnCode) {
        this.returnCode = returnCode;
    }

    public int getReturnCode() {
        return returnCode;
    }

    /**
     * Always empty; HMS carries the error text.
     */
    public String getErrMsg() {
        return "";
    }
}
