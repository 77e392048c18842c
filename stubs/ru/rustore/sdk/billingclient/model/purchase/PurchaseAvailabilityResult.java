package ru.rustore.sdk.billingclient.model.purchase;

/** Stand-in for RuStore's answer whether purchases can be made (see RuStoreBillingClient). */
public abstract class PurchaseAvailabilityResult {

    public static final class Available extends PurchaseAvailabilityResult {
    }

    public static final class Unavailable extends PurchaseAvailabilityResult {
        private final Throwable cause;

        public Unavailable(Throwable cause) {
            this.cause = cause;
        }

        public Throwable getCause() {
            return cause;
        }
    }

    public static final class Unknown extends PurchaseAvailabilityResult {
    }
}
