/*
 * Answers the IGG id and access key by reading the shared GPCSessionManager's current session anew
 * on each call.
 */
package com.garbelix.sdk.account.transfer;

import com.garbelix.sdk.account.GPCSessionManager;

public class GPCAccountTransferAgentCompaDefaultProxy implements com.garbelix.sdk.account.transfer.GPCAccountTransferCompatProxy {

    @Override
    public String getIGGId() {
        return GPCSessionManager.sharedInstance().currentSession().getUserId();
    }

    @Override
    public String getAccessKey() {
        return GPCSessionManager.sharedInstance().currentSession().getAccesskey();
    }
}
