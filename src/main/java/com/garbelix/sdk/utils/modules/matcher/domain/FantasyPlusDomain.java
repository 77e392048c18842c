/*
 * Returns a fixed host string as this matcher domain.
 */
package com.garbelix.sdk.utils.modules.matcher.domain;

public class FantasyPlusDomain implements IURLDomain {

    @Override
    public String domain() {
        return "studio-one.example";
    }

}
