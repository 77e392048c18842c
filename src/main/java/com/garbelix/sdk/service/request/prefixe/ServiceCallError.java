/*
 * Holds the immutable outcome of a service call: the request-level code, the business code and a
 * message.
 */
package com.garbelix.sdk.service.request.prefixe;

/**
 * Outcome of a service call: requestError is the HTTP status or the transport failure code,
 * businessErrorCode 0 for success, 4000 transport failure, 3000 a bad request, 6000 an answer
 * other than 200.
 */
public class ServiceCallError {

    public final int requestError;
    public final int businessErrorCode;
    public final String message;

    public ServiceCallError(int requestError, int businessErrorCode, String message) {
        this.requestError = requestError;
        this.businessErrorCode = businessErrorCode;
        this.message = message;
    }

    /**
     * Only the business code decides. A nonzero requestError paired with businessErrorCode 0 still
     * reports no error, and any nonzero business code reports one.
     */
    public boolean isOccurred() {
        return businessErrorCode != 0;
    }
}
