package com.huawei.hms.iap.entity;

/** Stand-in for the HMS in-app purchase type of the same name (see com.huawei.hms.iap.Iap). */
public class IsEnvReadyResult {

    private final int returnCode;
    private final String country;

    public IsEnvReadyResult(int returnCode, String country) {
        this.returnCode = returnCode;
        this.country = country;
    }

    public int getReturnCode() {
        return returnCode;
    }

    public String getCountry() {
        return country;
    }

    public String getCarrierId() {
        return "";
    }
}
