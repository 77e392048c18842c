/*
 * Runs SDKTaskRunnable work on thread pools and reports through SDKTaskResultListener. excute
 * wraps each task: a successful run reports GPCException.noneException() with the result, a run()
 * that throws reports ERROR_TASK, and both are reported on the worker thread. An executor that
 * refuses the task reports ERROR_EXECUTOR on the caller's thread. There are two pools: a static
 * one with an unbounded queue for long work, and a per-instance one with a 10-slot queue for
 * short, frequent work. excuteInMainLooper posts to the main thread instead.
 */
package com.garbelix.util;

import android.os.Handler;
import android.os.Looper;

import com.garbelix.sdk.error.GPCException;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class SDKTask {

    public static final String ERROR_TASK = "10001";

    public static final String ERROR_EXECUTOR = "10002";

    private static final String TAG = "SDKTask";

    private static final int CPU_COUNT = Runtime.getRuntime().availableProcessors();

    /**
     * For example, 4 processors give a core size of 5 and a maximum of 9.
     */
    private static final int CORE_POOL_SIZE = CPU_COUNT + 1;

    private static final int MAXIMUM_POOL_SIZE = CPU_COUNT * 2 + 1;

    private static final int KEEP_ALIVE = 1;

    /**
     * With Integer.MAX_VALUE capacity the queue never fills, so ThreadPoolExecutor never grows
     * past CORE_POOL_SIZE threads for this pool.
     */
    private static final BlockingQueue<Runnable> sSinglePoolWorkQueue =
            new LinkedBlockingQueue<Runnable>(Integer.MAX_VALUE);

    /**
     * Once the core threads are busy and the 10 slots are full, extra threads start up to the
     * maximum. Beyond that, execute throws, and the rejection is reported as ERROR_EXECUTOR.
     */
    private static final BlockingQueue<Runnable> sPoolWorkQueue =
            new LinkedBlockingQueue<Runnable>(10);

    private static final ThreadFactory sSinglePoolThreadFactory = new ThreadFactory() {
        // Numbers the threads as "TimeConsumingTask #1", "#2" and so on; the counter is atomic
        // because pool threads can be created concurrently.
        public final AtomicInteger singleThreadNumber = new AtomicInteger(1);

        @Override
        public Thread newThread(Runnable r) {
            LogUtils.d(TAG, "TimeConsumingTask newThread");
            return new Thread(r, "TimeConsumingTask #" + singleThreadNumber.getAndIncrement());
        }
    };

    private static final ThreadFactory sThreadFactory = new ThreadFactory() {
        public final AtomicInteger threadNumber = new AtomicInteger(1);

        @Override
        public Thread newThread(Runnable r) {
            LogUtils.d(TAG, "FrequentlyTask newThread");
            return new Thread(r, "FrequentlyTask #" + threadNumber.getAndIncrement());
        }
    };

    protected static Handler sMainHandler = new Handler(Looper.getMainLooper());

    /**
     * Static, so every SDKTask instance shares this pool.
     */
    private static final Executor SINGLE_INSTANCE_EXECUTOR = new ThreadPoolExecutor(CORE_POOL_SIZE,
            MAXIMUM_POOL_SIZE, KEEP_ALIVE, TimeUnit.SECONDS, sSinglePoolWorkQueue,
            sSinglePoolThreadFactory);

    /**
     * Instance field, so each new SDKTask builds its own frequent-task pool.
     */
    private final Executor THREAD_POOL_EXECUTOR = new ThreadPoolExecutor(CORE_POOL_SIZE,
            MAXIMUM_POOL_SIZE, KEEP_ALIVE, TimeUnit.SECONDS, sPoolWorkQueue, sThreadFactory);

    private <R> void excute(Executor executor, final SDKTaskRunnable<R> task,
            final SDKTaskResultListener<R> resultListener) {
        try {
            executor.execute(new Runnable() {

                @Override
                public void run() {
                    try {
                        // Runs on a pool thread, and the listener is called from that same thread,
                        // so UI work must be moved with excuteInMainLooper.
                        R data = task.run();
                        if (resultListener != null) {
                            resultListener.onResult(GPCException.noneException(), data);
                        }
                    } catch (Exception e) {
                        LogUtils.e(TAG, "", e);
                        if (resultListener != null) {
                            // The task's exception is only logged; the listener receives
                            // ERROR_TASK and a null result.
                            resultListener.onResult(GPCException.exception(ERROR_TASK), null);
                        }
                    }
                }
            });
        } catch (Exception e) {
            LogUtils.e(TAG, "", e);
            if (resultListener != null) {
                // A rejection is reported synchronously on the calling thread, before excute
                // returns.
                resultListener.onResult(GPCException.exception(ERROR_EXECUTOR), null);
            }
        }
    }

    public <R> void excuteForFrequently(final SDKTaskRunnable<R> task,
            final SDKTaskResultListener<R> resultListener) {
        excute(THREAD_POOL_EXECUTOR, task, resultListener);
    }

    public <R> void excuteForTimeConsuming(final SDKTaskRunnable<R> task,
            final SDKTaskResultListener<R> resultListener) {
        excute(SINGLE_INSTANCE_EXECUTOR, task, resultListener);
    }

    public void excuteInMainLooper(Runnable run) {
        // Queues the runnable on the main thread and returns without waiting for it to run.
        sMainHandler.post(run);
    }

    public interface SDKTaskResultListener<R> {
        public abstract void onResult(GPCException e, R r);
    }

    public interface SDKTaskRunnable<R> {
        /**
         * May throw any checked exception; excute turns it into an ERROR_TASK result.
         */
        public abstract R run() throws Exception;
    }


}
