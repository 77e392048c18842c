/*
 * Picks the domain part of a URL from the family named in the configuration and leaves the scheme
 * and service to subclasses. The domain object is created again on each domain() call. If the
 * configuration's family changes, the next URL built reflects it.
 */
package com.garbelix.sdk.utils.modules.matcher;

import com.garbelix.sdk.GPCConfiguration;
import com.garbelix.sdk.GPCSDKConstant;
import com.garbelix.sdk.utils.modules.matcher.domain.FantasyPlusDomain;
import com.garbelix.sdk.utils.modules.matcher.domain.GamesHubOnlineDomain;
import com.garbelix.sdk.utils.modules.matcher.domain.IGXCODomain;
import com.garbelix.sdk.utils.modules.matcher.domain.IURLDomain;
import com.garbelix.sdk.utils.modules.matcher.domain.LegendGamesDomain;
import com.garbelix.sdk.utils.modules.matcher.domain.OneSSDomain;
import com.garbelix.sdk.utils.modules.matcher.domain.SkyUnionDomain;
import com.garbelix.sdk.utils.modules.matcher.domain.SkyriseDomain;
import com.garbelix.sdk.utils.modules.matcher.domain.XinhanGameDomain;

/**
 * A URL on the domain of the configured family; subclasses give the scheme and the service.
 */
public abstract class UniversalFamilyURLMatcher extends BaseURLMatcher {

    /**
     * Read on every domain() call. It may be null, which is handled like an unknown family.
     */
    private final GPCConfiguration configuration;

    public UniversalFamilyURLMatcher(GPCConfiguration configuration) {
        this.configuration = configuration;
    }

    @Override
    public IURLDomain domain() {
        // A null configuration and a null family both fall back to IGXCODomain, the same domain
        // the default branch gives an unlisted family.
        GPCSDKConstant.GPCFamily family = configuration != null ? configuration.getFamily() : null;
        if (family == null) {
            return new IGXCODomain();
        }
        // Switching on a null enum value would throw NullPointerException, which is why null is
        // handled first.
        switch (family) {
            case ONESS:
                return new OneSSDomain();
            case SKY_UNION:
                return new SkyUnionDomain();
            case FANTASY_PLUS:
                return new FantasyPlusDomain();
            case GAMES_HUB_ONLINE:
                return new GamesHubOnlineDomain();
            case LEGEND_GAMES:
                return new LegendGamesDomain();
            case SKYRISE:
                return new SkyriseDomain();
            case XINHAN:
                return new XinhanGameDomain();
            // Any family not listed above, including enum values added later, gets IGXCODomain.
            default:
                return new IGXCODomain();
        }
    }
}
