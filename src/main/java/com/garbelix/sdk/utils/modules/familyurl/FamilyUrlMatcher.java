/*
 * Gives BaseURLMatcher a service and a domain fixed at construction, together with an HTTPS
 * scheme.
 */
package com.garbelix.sdk.utils.modules.familyurl;

import com.garbelix.sdk.utils.modules.matcher.BaseURLMatcher;
import com.garbelix.sdk.utils.modules.matcher.domain.IURLDomain;
import com.garbelix.sdk.utils.modules.matcher.scheme.HTTPSScheme;
import com.garbelix.sdk.utils.modules.matcher.scheme.IURLScheme;
import com.garbelix.sdk.utils.modules.matcher.service.IURLService;

/**
 * 用来表示家族URL的匹配器，固定使用HTTPS。
 */
public class FamilyUrlMatcher extends BaseURLMatcher {

    /**
     * This field is named subdomain but is what service() returns.
     */
    private IURLService subdomain;
    private IURLDomain domain;

    public FamilyUrlMatcher(IURLService subdomain, IURLDomain domain) {
        this.subdomain = subdomain;
        this.domain = domain;
    }

    @Override
    public IURLDomain domain() {
        return this.domain;
    }

    @Override
    public IURLScheme scheme() {
        // A new HTTPSScheme is created on each call rather than cached.
        return new HTTPSScheme();
    }

    @Override
    public IURLService service() {
        return this.subdomain;
    }
}
