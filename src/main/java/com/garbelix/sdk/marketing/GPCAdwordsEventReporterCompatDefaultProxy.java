/*
 * Default game-ID source for the event reporter; it reads the game ID from the global SDK
 * configuration on each call.
 */
package com.garbelix.sdk.marketing;

import com.garbelix.sdk.GPCConfigurationManager;

public class GPCAdwordsEventReporterCompatDefaultProxy implements GPCAdwordsEventReporterCompatProxy {

    // region Override

    @Override
    public String getGameId() {
        return GPCConfigurationManager.sharedInstance().configuration().getGameId();
    }

    // endregion Override

}
