/*
 * Fills the social circle's needs from SDK-wide state. Each call reads that state afresh, so the
 * returned session follows whatever the session manager holds at that moment, which may be none.
 */
package com.garbelix.sdk.account.socialcircle;

import android.content.Context;

import com.garbelix.sdk.account.GPCSession;
import com.garbelix.sdk.account.GPCSessionManager;
import com.garbelix.sdk.utils.modules.ModulesManager;

/**
 * The current session, the SDK's context and the guest device id.
 */
public class GPCSocialCircleCompatDefaultProxy implements GPCSocialCircleCompatProxy {

    @Override
    public GPCSession playerSession() {
        return GPCSessionManager.sharedInstance().currentSession();
    }

    @Override
    public Context getContext() {
        return ModulesManager.getContext();
    }

    @Override
    public String getDeviceId() {
        return ModulesManager.dataCenterModule().getGuestDeviceId();
    }
}
