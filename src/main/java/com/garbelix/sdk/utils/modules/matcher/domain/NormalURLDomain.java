/*
 * Returns the domain given at construction unchanged. A null domain would appear as "null" in the
 * joined URL.
 */
package com.garbelix.sdk.utils.modules.matcher.domain;

public class NormalURLDomain implements IURLDomain {

    private final String domain;

    public NormalURLDomain(String domain) {
        this.domain = domain;
    }

    @Override
    public String domain() {
        return domain;
    }
}
