/*
 * An exception for HTTP failures that carries an HTTPExceptionCode naming the failed stage. It is
 * built from either a message or the exception that caused it, and it also holds a flag about
 * whether the network was available.
 */
package com.garbelix.operations.migrate.service.network.http;

public class HTTPException extends Exception {

    private final HTTPExceptionCode error;

    /**
     * Stays true unless a caller clears it through setNetworkAvailable; neither constructor
     * changes it.
     */
    private boolean networkAvailable = true;

    public HTTPException(HTTPExceptionCode error, String message) {
        super(message);
        this.error = error;
    }

    public HTTPException(HTTPExceptionCode error, Exception cause) {
        super(cause);
        this.error = error;
    }

    public HTTPExceptionCode getError() {
        return error;
    }

    public boolean isNetworkAvailable() {
        return networkAvailable;
    }

    public void setNetworkAvailable(boolean networkAvailable) {
        this.networkAvailable = networkAvailable;
    }
}
