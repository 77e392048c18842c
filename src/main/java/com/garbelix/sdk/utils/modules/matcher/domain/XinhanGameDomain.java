/*
 * Returns a fixed host string as this matcher domain.
 */
package com.garbelix.sdk.utils.modules.matcher.domain;

public class XinhanGameDomain implements IURLDomain {

    @Override
    public String domain() {
        return "studio-five.example";
    }
}
