/*
 * Captures the current session's IGG id and access key once, through the default proxy, when a
 * participator is constructed. Field initializers run in order, so compatProxy exists before the
 * other two read it, and later session changes are not picked up.
 */
package com.garbelix.sdk.account.transfer;

public class GPCAccountTransferParticipator {
    private com.garbelix.sdk.account.transfer.GPCAccountTransferCompatProxy compatProxy = new com.garbelix.sdk.account.transfer.GPCAccountTransferAgentCompaDefaultProxy();
    private String iggId = compatProxy.getIGGId();
    private String accessKey = compatProxy.getAccessKey();

    public String getIGGId() {
        return iggId;
    }

    public String getAccessKey() {
        return accessKey;
    }
}
