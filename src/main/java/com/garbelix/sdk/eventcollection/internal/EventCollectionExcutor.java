/*
 * Holds the single-thread executor shared by the event collection, created when the class is
 * loaded.
 */
package com.garbelix.sdk.eventcollection.internal;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The one worker thread of the event collection: writes, flushes and purges of the streams and the
 * log collector's sends run on it one at a time, in the order they were handed in.
 */
public final class EventCollectionExcutor {

    /**
     * A daemon thread, so it never keeps the process alive by itself; a task still queued at exit
     * may not run.
     */
    private static final ExecutorService INSTANCE = Executors.newSingleThreadExecutor(runnable -> {
        Thread thread = new Thread(runnable, "EventCollection");
        thread.setDaemon(true);
        return thread;
    });

    private EventCollectionExcutor() {
    }

    public static ExecutorService instance() {
        return INSTANCE;
    }
}
