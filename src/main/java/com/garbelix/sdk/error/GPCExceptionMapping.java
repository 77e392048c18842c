package com.garbelix.sdk.error;

/**
 * The codes one operation reports for each kind of failure.
 */
public class GPCExceptionMapping {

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
}
