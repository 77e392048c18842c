package com.huawei.hms.iap.entity;

import java.util.ArrayList;
import java.util.List;

/** Stand-in for the HMS in-app purchase type of the same name (see com.huawei.hms.iap.Iap). */
public class ProductInfoResult {

    private final int returnCode;

    public ProductInfoResult(int returnCode) {
        this.returnCode = returnCode;
    }

    public int getReturnCode() {
        return returnCode;
    }

    public String getErrMsg() {
        return "";
    }

    /**
     * Always empty, whatever products were asked for.
     */
    public List<ProductInfo> getProductInfoList() {
        return new ArrayList<>();
    }
}
