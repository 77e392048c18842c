/*
 * Reads the subscription keys from the parsed JSON; a missing key gives "".
 */
package com.samsung.android.sdk.iap.lib.vo;

/** Stand-in for a Samsung in-app product (see BaseVo). */
public class ProductVo extends BaseVo {

    public ProductVo(String jsonString) {
        super(jsonString);
    }

    public String getFreeTrialPeriod() {
        return json.optString("freeTrialPeriod");
    }

    public String getSubscriptionDurationMultiplier() {
        return json.optString("subscriptionDurationMultiplier");
    }

    public String getSubscriptionDurationUnit() {
        return json.optString("subscriptionDurationUnit");
    }
}
