package ru.rustore.sdk.billingclient.provider.logger;

import kotlin.jvm.functions.Function0;

/** Stand-in for RuStore's logger interface, which the app implements (see RuStoreBillingClient). */
public interface ExternalPaymentLogger {
    void d(Throwable throwable, Function0<String> message);

    void e(Throwable throwable, Function0<String> message);

    void i(Throwable throwable, Function0<String> message);

    void v(Throwable throwable, Function0<String> message);

    void w(Throwable throwable, Function0<String> message);
}
