/*
 * A contract for the domain part of a URL. BaseURLMatcher puts the dot before it, so the domain
 * must not start with one.
 */
package com.garbelix.sdk.utils.modules.matcher.domain;

public interface IURLDomain {

    String domain();
}
