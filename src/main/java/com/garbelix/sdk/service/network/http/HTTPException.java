/*
 * An error object that carries an HTTPExceptionCode, a network-availability flag that starts true,
 * and a cause, which getThrowable returns. It extends Throwable directly, so a catch (Exception)
 * block does not catch it.
 */
package com.garbelix.sdk.service.network.http;

public class HTTPException extends Throwable {

    private HTTPExceptionCode error;

    private boolean isNetworkAvailable = true;

    public HTTPException(HTTPExceptionCode error, Throwable throwable) {
        super(throwable);
        this.error = error;
    }

    public HTTPException(HTTPExceptionCode error, String message) {
        // The message becomes a new Exception used as the cause, so getMessage returns that
        // cause's toString, e.g. java.lang.Exception: timeout.
        super(new Exception(message));
        this.error = error;
    }

    public HTTPExceptionCode getError() {
        return this.error;
    }

    public void setError(HTTPExceptionCode error) {
        this.error = error;
    }

    public boolean isNetworkAvailable() {
        return isNetworkAvailable;
    }

    public void setNetworkAvailable(boolean networkAvailable) {
        isNetworkAvailable = networkAvailable;
    }

    public Throwable getThrowable() {
        return getCause();
    }
}
