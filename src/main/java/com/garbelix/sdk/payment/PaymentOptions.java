/*
 * Holds the options for one purchase, read from a GPCPaymentParams: the type, the offer and
 * promotion tokens, the older item id, the old purchase token and a proration mode. The
 * constructor copies each value once by its string key. After that, the getters and setters read
 * and replace the fields, which are also public.
 */
package com.garbelix.sdk.payment;

import com.garbelix.sdk.payment.bean.GPCPaymentParams;

public class PaymentOptions {

    private static final int DEFAULT_WITHOUT_PRORATION = 6;
    /**
     * Final and set only in the constructor, so unlike the other fields it has no setter.
     */
    public final int type;
    public String offerToken;
    public String olderItemId;
    public int prorationMode = DEFAULT_WITHOUT_PRORATION;
    public String oldPurchaseToken;
    public String promotionToken;

    public PaymentOptions(GPCPaymentParams paymentParams) {
        type = paymentParams.getType();
        offerToken = paymentParams.getParamString("offerToken");
        olderItemId = paymentParams.getParamString("olderItemId");
        // This runs after the field initializer, so the value read for the prorationMode key
        // replaces DEFAULT_WITHOUT_PRORATION.
        prorationMode = paymentParams.getParamInt("prorationMode");
        oldPurchaseToken = paymentParams.getParamString("oldPurchaseToken");
        promotionToken = paymentParams.getParamString("promotionToken");
    }

    public String getOfferToken() {
        return offerToken;
    }

    public String getOldPurchaseToken() {
        return oldPurchaseToken;
    }

    public String getOlderItemId() {
        return olderItemId;
    }

    public String getPromotionToken() {
        return promotionToken;
    }

    public int getProrationMode() {
        return prorationMode;
    }

    public int getType() {
        return type;
    }

    public void setOfferToken(String offerToken) {
        this.offerToken = offerToken;
    }

    public void setOldPurchaseToken(String oldPurchaseToken) {
        this.oldPurchaseToken = oldPurchaseToken;
    }

    public void setOlderItemId(String olderItemId) {
        this.olderItemId = olderItemId;
    }

    public void setPromotionToken(String promotionToken) {
        this.promotionToken = promotionToken;
    }

    public void setProrationMode(int prorationMode) {
        this.prorationMode = prorationMode;
    }
}
