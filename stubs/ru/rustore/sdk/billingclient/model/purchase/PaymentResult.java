package ru.rustore.sdk.billingclient.model.purchase;

/** Stand-in for the outcome of a RuStore purchase screen (see RuStoreBillingClient). */
public abstract class PaymentResult {

    public static final class Success extends PaymentResult {
        private final String purchaseId;

        public Success(String purchaseId) {
            this.purchaseId = purchaseId;
        }

        public String getPurchaseId() {
            return purchaseId;
        }
    }

    public static final class Cancelled extends PaymentResult {
    }

    public static final class Failure extends PaymentResult {
        private final String purchaseId;
        private final Integer errorCode;

        public Failure(String purchaseId, String orderId, String productId, Integer quantity, String message,
                       boolean retryable, Integer errorCode) {
            // orderId, productId, quantity, message and retryable are dropped here, unlike
            // RuStore's Failure.
            this.purchaseId = purchaseId;
            this.errorCode = errorCode;
        }

        public Integer getErrorCode() {
            return errorCode;
        }

        @Override
        public String toString() {
            return "Failure(purchaseId=" + purchaseId + ", errorCode=" + errorCode + ")";
        }
    }
}
