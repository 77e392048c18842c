/*
 * Describes the ad-words event host. It combines what the base matcher makes of the configuration
 * with the HTTPS scheme and the service name "adwords" given here. scheme and service build new
 * objects on each call.
 */
package com.garbelix.sdk.marketing.helper;

import com.garbelix.sdk.GPCConfiguration;
import com.garbelix.sdk.utils.modules.matcher.UniversalFamilyURLMatcher;
import com.garbelix.sdk.utils.modules.matcher.scheme.HTTPSScheme;
import com.garbelix.sdk.utils.modules.matcher.scheme.IURLScheme;
import com.garbelix.sdk.utils.modules.matcher.service.IURLService;
import com.garbelix.sdk.utils.modules.matcher.service.NormalURLService;

/**
 * The host of the ad-words event callbacks, on the domain of the configured family.
 */
public class AdwordsEventURLMatcher extends UniversalFamilyURLMatcher {

    public AdwordsEventURLMatcher(GPCConfiguration configuration) {
        super(configuration);
    }

    @Override
    public IURLScheme scheme() {
        return new HTTPSScheme();
    }

    @Override
    public IURLService service() {
        return new NormalURLService("adwords");
    }
}
