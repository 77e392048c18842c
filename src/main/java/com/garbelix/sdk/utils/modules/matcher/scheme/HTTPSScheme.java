/*
 * Supplies the secure web scheme, with its separator, for URL building.
 */
package com.garbelix.sdk.utils.modules.matcher.scheme;

public class HTTPSScheme implements IURLScheme {

    @Override
    public String scheme() {
        return "https://";
    }
}
