/*
 * Builds the download URL of one named app config from three parts: the local config's base
 * address for one CDN type, the game id, and the requested format. The object keeps only its
 * inputs and computes the URL on demand.
 */
package com.garbelix.sdk.service.appconf;

import com.garbelix.sdk.GPCConfiguration;
import com.garbelix.sdk.GPCSDKConstant;
import com.garbelix.sdk.utils.modules.ModulesManager;
import com.garbelix.sdk.utils.modules.matcher.IURLMatcher;

/**
 * URL of one app config on one CDN address of the local config: address/gameId/configName, with
 * ".json" or ".xml" when that format is asked for.
 */
public class AppConfMatcher implements IURLMatcher {

    private final GPCConfiguration configuration;
    private final String configName;
    private final GPCSDKConstant.GPCAppConfigContentFormat contentFormat;
    private final GPCSDKConstant.CDNType cdnType;

    public AppConfMatcher(GPCConfiguration configuration, String configName,
                          GPCSDKConstant.GPCAppConfigContentFormat contentFormat, GPCSDKConstant.CDNType cdnType) {
        this.configuration = configuration;
        this.configName = configName;
        this.contentFormat = contentFormat;
        this.cdnType = cdnType;
    }

    @Override
    public String URL() {
        // The base is fetched from the local config manager on every call rather than at
        // construction, so each URL reflects what the manager returns at that moment.
        String base = ModulesManager.getLocalConfigManager().getAppConfUrl(cdnType).URL();
        String url = base + "/" + configuration.getGameId() + "/" + configName;
        if (contentFormat == GPCSDKConstant.GPCAppConfigContentFormat.JSON) {
            return url + ".json";
        }
        if (contentFormat == GPCSDKConstant.GPCAppConfigContentFormat.XML) {
            return url + ".xml";
        }
        return url;
    }
}
