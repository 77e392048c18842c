/*
 * Default credential source. Secret key, game id and the UMS transport security flag come from the
 * shared configuration, and the access key comes from the current session. Each getter reads live
 * state, so the values only go stale once the sender has cached them.
 */
package com.garbelix.sdk.account.verificationcode.compat;

import com.garbelix.sdk.GPCConfigurationManager;
import com.garbelix.sdk.account.GPCSessionManager;

public class GPCMobilePhoneNumberVerficationCodeSenderCompatDefaultProxy implements GPCMobilePhoneNumberVerficationCodeSenderCompatProxy {
    @Override
    public String getSecretKey() {
        return GPCConfigurationManager.sharedInstance().configuration().getSecretKey();
    }

    @Override
    public String getAccesskey() {
        return GPCSessionManager.sharedInstance().currentSession().getAccesskey();
    }

    @Override
    public String getGameId() {
        return GPCConfigurationManager.sharedInstance().configuration().getGameId();
    }

    @Override
    public boolean isCGIApiUseHttps() {
        return GPCConfigurationManager.sharedInstance().configuration().isUMSTransportSecurityEnabled();
    }
}
