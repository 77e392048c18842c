/*
 * Queues work on one shared background thread and reports each result to a listener.
 */
package com.garbelix.operations.migrate.utils;

import com.garbelix.operations.migrate.error.GPCException;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs work off the caller's thread and reports its value or failure to a listener.
 */
public class SDKTask {

    /**
     * The code given to the listener when the task throws.
     */
    public static final String ERROR_TASK = "10001";

    private static final String TAG = "SDKTask";

    /**
     * Static, so all SDKTask instances share this single thread, and a long task delays every task
     * queued after it.
     */
    private static final ExecutorService TIME_CONSUMING = Executors.newSingleThreadExecutor();

    /**
     * Tasks run one after another on a single thread; the listener is called on that thread.
     */
    public <R> void excuteForTimeConsuming(final SDKTaskRunnable<R> task, final SDKTaskResultListener<R> listener) {
        TIME_CONSUMING.execute(new Runnable() {
            @Override
            public void run() {
                R value;
                try {
                    // Any exception from the task is caught here, so one failing task does not
                    // stop the thread.
                    value = task.run();
                } catch (Exception e) {
                    Log.e(TAG, "", e);
                    if (listener != null) {
                        // On failure the value passed is always null.
                        listener.onResult(GPCException.exception(ERROR_TASK), null);
                    }
                    return;
                }
                if (listener != null) {
                    // On success the listener gets the "none" exception with the task's value,
                    // which may itself be null.
                    listener.onResult(GPCException.noneException(), value);
                }
            }
        });
    }

    public interface SDKTaskRunnable<R> {
        R run() throws Exception;
    }

    public interface SDKTaskResultListener<R> {
        void onResult(GPCException e, R r);
    }
}
