/*
 * Progress callback that request bodies call while writing.
 */
package com.garbelix.operations.migrate.service.network.http.request;

/**
 * Told how many bytes of a body have been written so far.
 */
public interface HTTPRequestWriteListener {

    /**
     * Both values are byte counts, and total is the body's full size.
     */
    void onWrite(long written, long total);
}
