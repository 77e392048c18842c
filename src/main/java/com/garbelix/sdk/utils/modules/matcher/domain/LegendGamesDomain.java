/*
 * Returns a fixed host string as this matcher domain.
 */
package com.garbelix.sdk.utils.modules.matcher.domain;

public class LegendGamesDomain implements IURLDomain {

    @Override
    public String domain() {
        return "studio-three.example";
    }
}
