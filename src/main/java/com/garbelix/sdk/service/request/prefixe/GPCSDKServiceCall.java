/*
 * Creates a prefix-by-prefix service call from the current configuration. The public constructor
 * reads the configuration, and the private one passes the module context, game id and secret key
 * to GPCServiceCallImpl.
 */
package com.garbelix.sdk.service.request.prefixe;

import com.garbelix.sdk.GPCConfiguration;
import com.garbelix.sdk.GPCConfigurationManager;
import com.garbelix.sdk.utils.modules.ModulesManager;

/**
 * The prefix-by-prefix service call, signed with the game id and secret key of the current
 * configuration.
 */
public class GPCSDKServiceCall extends GPCServiceCallImpl {

    public GPCSDKServiceCall() {
        // The configuration is read once, when the call object is created, so a later
        // configuration change does not reach this instance.
        this(GPCConfigurationManager.sharedInstance().configuration());
    }

    private GPCSDKServiceCall(GPCConfiguration configuration) {
        super(ModulesManager.getContext(), configuration.getGameId(), configuration.getSecretKey());
    }
}
