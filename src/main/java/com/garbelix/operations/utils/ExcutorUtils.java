/*
 * Lazily creates one process-wide pool of three threads. synchronized makes concurrent first calls
 * share one instance. At most three tasks run at once; the rest wait in its queue.
 */
package com.garbelix.operations.utils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * One shared pool for the upload tasks.
 */
public class ExcutorUtils {

    private static ExecutorService executorService;

    public static synchronized ExecutorService instanceExecutorService() {
        if (executorService == null) {
            executorService = Executors.newFixedThreadPool(3);
        }
        return executorService;
    }
}
