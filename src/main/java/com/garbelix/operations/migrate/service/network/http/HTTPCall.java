/*
 * execute blocks and throws HTTPException on failure. enqueue instead reports the outcome through
 * an HTTPCallback.
 */
package com.garbelix.operations.migrate.service.network.http;

import com.garbelix.operations.migrate.service.network.http.response.HTTPResponse;

/**
 * One prepared request: run it on the network pool with enqueue, or on the calling thread with
 * execute.
 */
public interface HTTPCall {

    boolean cancel(boolean interrupt);

    void enqueue(HTTPCallback callback);

    HTTPResponse execute() throws HTTPException;
}
