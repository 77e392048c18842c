/*
 * Static holder of one shared cached thread pool for network work; the class cannot be
 * instantiated.
 */
package com.garbelix.sdk.service.network;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The thread pool on which network work runs. The HTTP stack hands its tasks to execute(); code
 * that wants the pool itself (to submit or schedule its own work) takes instance().
 */
public final class NetworkExcutor {

    /**
     * A cached pool grows without a bound, reuses idle threads and ends them after sixty idle
     * seconds.
     */
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool(new ThreadFactory() {
        private final AtomicInteger count = new AtomicInteger();

        @Override
        public Thread newThread(Runnable runnable) {
            // Names run gpc-network-1, gpc-network-2 and so on; the atomic counter keeps them
            // distinct when threads are created concurrently.
            Thread thread = new Thread(runnable, "gpc-network-" + count.incrementAndGet());
            // Daemon threads do not keep the JVM alive on their own.
            thread.setDaemon(true);
            return thread;
        }
    });

    private NetworkExcutor() {
    }

    public static ExecutorService instance() {
        return EXECUTOR;
    }

    public static void execute(Runnable runnable) {
        EXECUTOR.execute(runnable);
    }
}
