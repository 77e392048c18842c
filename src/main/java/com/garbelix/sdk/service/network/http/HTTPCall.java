/*
 * A request prepared once, then sent asynchronously with a callback, sent synchronously, or
 * cancelled.
 */
package com.garbelix.sdk.service.network.http;

/**
 * One prepared request: sent on the network pool with its result posted back (enqueue), or run on
 * the caller's thread (execute).
 */
public interface HTTPCall {

    boolean cancel(boolean mayInterruptIfRunning);

    void enqueue(HTTPCallback callback);

    HTTPResult execute();
}
