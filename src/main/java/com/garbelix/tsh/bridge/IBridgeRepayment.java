/*
 * A contract covering setup with an Activity and a status listener, product lookup, purchase by
 * product id, forwarding of activity results, and two teardown calls.
 */
package com.garbelix.tsh.bridge;

import android.app.Activity;
import android.content.Intent;

/**
 * The game's repayment (web purchase) implementation as the web panels use it.
 */
public interface IBridgeRepayment {

    void init(Activity activity, OnBridgeRepaymentInitListener listener);

    void queryProducts(OnQueryProductsResultListener listener);

    void repay(String productId);

    void onActivityResult(int requestCode, int resultCode, Intent data);

    void release();

    void destroy();
}
