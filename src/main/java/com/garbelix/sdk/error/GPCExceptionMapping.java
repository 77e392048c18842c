/*
 * Turns any failure into the code one operation reports for that failure's kind. The failure is
 * kept as the underlying exception, so the chain holds both codes.
 */
package com.garbelix.sdk.error;

/**
 * The codes one operation reports for each kind of failure.
 */
public class GPCExceptionMapping {

    /**
     * One code per kind of failure, fixed at construction. Any of them may be null, which gives a
     * result that isNone counts as no error.
     */
    private final String unknown;
    private final String requestServerNetwork;
    private final String remoteService;
    private final String business;
    private final String remoteData;

    public GPCExceptionMapping(String unknown, String requestServerNetwork, String remoteService, String business, String remoteData) {
        this.unknown = unknown;
        this.requestServerNetwork = requestServerNetwork;
        this.remoteService = remoteService;
        this.business = business;
        this.remoteData = remoteData;
    }

    /**
     * The operation's code for the kind of the failure (4000/3000 network, 6000 remote service,
     * 5000/5001 remote data, 8000 business, anything else unknown), over the failure itself.
     */
    public GPCException generate(GPCException exception) {
        // A null failure gives the empty kind, which only the default branch matches. For example,
        // a failure with code "6000" yields remoteService, with the failure as its underlying
        // exception.
        String kind = exception == null ? "" : String.valueOf(exception.getCode());
        String code;
        switch (kind) {
            case "3000":
            case "4000":
                code = requestServerNetwork;
                break;
            case "6000":
                code = remoteService;
                break;
            case "5000":
            case "5001":
                code = remoteData;
                break;
            case "8000":
                code = business;
                break;
            default:
                code = unknown;
                break;
        }
        return GPCException.exception(code).underlyingException(exception);
    }
}
