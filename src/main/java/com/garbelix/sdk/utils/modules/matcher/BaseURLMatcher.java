/*
 * Joins three pluggable parts into one URL string. Subclasses choose each part, and URL() asks for
 * all three again on every call.
 */
package com.garbelix.sdk.utils.modules.matcher;

import com.garbelix.sdk.utils.modules.matcher.domain.IURLDomain;
import com.garbelix.sdk.utils.modules.matcher.scheme.IURLScheme;
import com.garbelix.sdk.utils.modules.matcher.service.IURLService;

/**
 * A URL made of a scheme, a service (host name) and a domain: scheme + service + "." + domain.
 */
public abstract class BaseURLMatcher implements IURLMatcher {

    public abstract IURLDomain domain();

    public abstract IURLScheme scheme();

    public abstract IURLService service();

    @Override
    public String URL() {
        return scheme().scheme() + service().service() + "." + domain().domain();
    }
}
