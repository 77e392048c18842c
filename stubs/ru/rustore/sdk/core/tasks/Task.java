package ru.rustore.sdk.core.tasks;

/**
 * Stand-in for RuStore's task of an asynchronous call (see
 * ru.rustore.sdk.billingclient.RuStoreBillingClient). The stand-in's calls finish at once, so a
 * listener added runs at once with the outcome.
 */
public class Task<T> {

    private final T result;
    private final Throwable error;

    private Task(T result, Throwable error) {
        this.result = result;
        this.error = error;
    }

    public static <T> Task<T> success(T result) {
        return new Task<>(result, null);
    }

    public static <T> Task<T> failure(Throwable error) {
        return new Task<>(null, error);
    }

    public Task<T> addOnSuccessListener(OnSuccessListener<T> listener) {
        if (error == null) {
            listener.onSuccess(result);
        }
        return this;
    }

    public Task<T> addOnFailureListener(OnFailureListener listener) {
        if (error != null) {
            listener.onFailure(error);
        }
        return this;
    }
}
