package com.huawei.hms.iap.entity;

import java.util.ArrayList;
import java.util.List;

/** Stand-in for the HMS in-app purchase type of the same name (see com.huawei.hms.iap.Iap). */
public class OwnedPurchasesResult {

    private final int returnCode;

    public OwnedPurchasesResult(int returnCode) {
        this.returnCode = returnCode;
    }

    public int getReturnCode() {
        return returnCode;
    }

    public String getErrMsg() {
        return "";
    }

    /**
     * These lists are always empty; HMS fills them with owned purchases.
     */
    public List<String> getInAppPurchaseDataList() {
        return new ArrayList<>();
    }

    public List<String> getInAppSignature() {
        return new ArrayList<>();
    }

    public List<String> getItemList() {
        return new ArrayList<>();
    }

    public String getContinuationToken() {
        return null;
    }
}
