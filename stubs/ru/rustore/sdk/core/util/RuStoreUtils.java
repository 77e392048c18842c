package ru.rustore.sdk.core.util;

import android.content.Context;

/**
 * Stand-in for RuStore's helpers (see ru.rustore.sdk.billingclient.RuStoreBillingClient): there is
 * no RuStore app to sign in with, so opening its sign-in does nothing.
 */
public final class RuStoreUtils {

    public static final RuStoreUtils INSTANCE = new RuStoreUtils();

    private RuStoreUtils() {
    }

    public void openRuStoreAuthorization(Context context) {
    }
}
