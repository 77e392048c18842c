/*
 * Supplies the plain web scheme, with its separator, for URL building.
 */
package com.garbelix.sdk.utils.modules.matcher.scheme;

public class HTTPScheme implements IURLScheme {

    @Override
    public String scheme() {
        return "http://";
    }
}
