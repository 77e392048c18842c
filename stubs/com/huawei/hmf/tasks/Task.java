package com.huawei.hmf.tasks;

/**
 * Stand-in for the HMS task of an asynchronous call (see com.huawei.hms.iap.Iap). The stand-in's
 * calls finish at once, so a listener added runs at once with the outcome.
 */
public class Task<T> {

    private final T result;
    private final Exception exception;

    private Task(T result, Exception exception) {
        this.result = result;
        this.exception = exception;
    }

    public static <T> Task<T> success(T result) {
        return new Task<>(result, null);
    }

    public static <T> Task<T> failure(Exception exception) {
        return new Task<>(null, exception);
    }

    public Task<T> addOnSuccessListener(OnSuccessListener<T> listener) {
        if (exception == null) {
            listener.onSuccess(result);
        }
        return this;
    }

    public Task<T> addOnFailureListener(OnFailureListener listener) {
        if (exception != null) {
            listener.onFailure(exception);
        }
        return this;
    }
}
