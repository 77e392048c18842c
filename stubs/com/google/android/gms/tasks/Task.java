/*
 * Stand-in for Play services' Task (Google's repository only): an already finished task, with a
 * result or an exception. Completion listeners run on the main thread, as with the real one.
 */
package com.google.android.gms.tasks;

import android.os.Handler;
import android.os.Looper;

public class Task<TResult> {

    private final TResult result;
    private final Exception exception;

    private Task(TResult result, Exception exception) {
        this.result = result;
        this.exception = exception;
    }

    public static <TResult> Task<TResult> forResult(TResult result) {
        return new Task<>(result, null);
    }

    public static <TResult> Task<TResult> forException(Exception exception) {
        return new Task<>(null, exception);
    }

    public Task<TResult> addOnCompleteListener(final OnCompleteListener<TResult> listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onComplete(Task.this);
            }
        });
        return this;
    }

    public boolean isSuccessful() {
        return exception == null;
    }

    /**
     * Null when the task failed; Play services' getResult throws RuntimeExecutionException
     * instead.
     */
    public TResult getResult() {
        return result;
    }

    public Exception getException() {
        return exception;
    }
}
