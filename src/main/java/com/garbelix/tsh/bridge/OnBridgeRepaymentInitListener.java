/*
 * Callbacks that carry numeric codes for the page. The failure callbacks pass codes, and the
 * purchasing, purchased and finished steps pass none.
 */
package com.garbelix.tsh.bridge;

/**
 * The steps and failures of a repayment purchase, with the codes the page understands.
 */
public interface OnBridgeRepaymentInitListener {

    void onRepaymentFailed(int responseCode);

    void onGatewayFailed(int jsCode);

    void onTransactionPurchasePurchased();

    void onTransactionPurchasePurchasing();

    void onTransactionPurchaseFinished();

    void onTransactionPurchaseFailed(int jsCode, int errCode);
}
