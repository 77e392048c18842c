package ru.rustore.sdk.billingclient.provider.logger;

/** Stand-in for RuStore's logger factory interface, which the app implements (see RuStoreBillingClient). */
public interface ExternalPaymentLoggerFactory {
    ExternalPaymentLogger create(String tag);
}
