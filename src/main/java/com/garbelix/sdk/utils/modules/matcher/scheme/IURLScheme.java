/*
 * A contract for the scheme part, which BaseURLMatcher puts first in the URL.
 */
package com.garbelix.sdk.utils.modules.matcher.scheme;

public interface IURLScheme {

    /**
     * The scheme with its separator, e.g. "https://".
     */
    String scheme();
}
