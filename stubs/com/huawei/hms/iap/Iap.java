package com.huawei.hms.iap;

import android.app.Activity;

/**
 * Stand-in for Huawei's in-app purchases (HMS Core is not present here). The environment is
 * ready, the store has no products and the user owns nothing; a purchase ends unpaid, as when the
 * user cancels (status 60000), and consuming finds nothing owned (status 60052).
 */
public class Iap {

    public static IapClient getIapClient(Activity activity) {
        return new IapClient(activity);
    }
}
