/*
 * Reads the purchase keys from the parsed JSON; a missing key gives "".
 */
package com.samsung.android.sdk.iap.lib.vo;

/** Stand-in for a Samsung in-app purchase record (see BaseVo). */
public class OwnedProductVo extends BaseVo {

    public OwnedProductVo(String jsonString) {
        super(jsonString);
    }

    public String getPurchaseId() {
        return json.optString("purchaseId");
    }

    public String getPaymentId() {
        return json.optString("paymentId");
    }

    public String getPurchaseDate() {
        return json.optString("purchaseDate");
    }

    public String getPassThroughParam() {
        return json.optString("passThroughParam");
    }
}
