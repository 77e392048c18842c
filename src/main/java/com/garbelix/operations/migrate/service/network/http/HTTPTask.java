/*
 * Wraps a request function as a Runnable so it can be handed to a thread or executor, with the
 * result read back after run returns.
 */
package com.garbelix.operations.migrate.service.network.http;

/**
 * Runs one request and keeps its result for the call that started it.
 */
public class HTTPTask implements Runnable {

    public interface TaksRunnable {
        HTTPClientImpl.RequestResult httpRequest();
    }

    private final TaksRunnable taskRunnable;

    /**
     * Null until run has finished, so getResult returns null if called earlier.
     */
    private HTTPClientImpl.RequestResult result;

    public HTTPTask(TaksRunnable taskRunnable) {
        this.taskRunnable = taskRunnable;
    }

    @Override
    public void run() {
        result = taskRunnable.httpRequest();
    }

    public HTTPClientImpl.RequestResult getResult() {
        return result;
    }
}
