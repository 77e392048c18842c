/*
 * A contract for the host name part, which BaseURLMatcher puts between the scheme and the domain.
 */
package com.garbelix.sdk.utils.modules.matcher.service;

public interface IURLService {

    /**
     * The host name part before the domain, e.g. "apis".
     */
    String service();
}
