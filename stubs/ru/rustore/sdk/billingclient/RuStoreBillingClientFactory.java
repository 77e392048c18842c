package ru.rustore.sdk.billingclient;

import android.content.Context;

import ru.rustore.sdk.billingclient.provider.logger.ExternalPaymentLoggerFactory;

/** Stand-in for RuStore's client factory (see RuStoreBillingClient). */
public final class RuStoreBillingClientFactory {

    public static final RuStoreBillingClientFactory INSTANCE = new RuStoreBillingClientFactory();

    private RuStoreBillingClientFactory() {
    }

    public RuStoreBillingClient create(Context context, String consoleApplicationId, String deeplinkScheme, Object themeProvider,
                                       ExternalPaymentLoggerFactory loggerFactory, boolean debugLogs) {
        // Every argument is ignored here; RuStore's factory configures the client with them.
        return new RuStoreBillingClient();
    }
}
