/*
 * Lazily creates one cached thread pool shared by every caller. The pool adds a thread for each
 * task that finds no idle one and reuses idle threads.
 */
package com.garbelix.operations.migrate.service.network;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The shared pool on which HTTP calls and uploads run.
 */
public class NetworkExcutor {

    private static ExecutorService sInstance;

    public static synchronized ExecutorService instance() {
        if (sInstance == null) {
            // The counter belongs to this pool, so its threads are named OPSNetwork #1, #2 and so
            // on in creation order.
            final AtomicInteger count = new AtomicInteger(1);
            sInstance = Executors.newCachedThreadPool(new ThreadFactory() {
                @Override
                public Thread newThread(Runnable r) {
                    return new Thread(r, "OPSNetwork #" + count.getAndIncrement());
                }
            });
        }
        return sInstance;
    }
}
