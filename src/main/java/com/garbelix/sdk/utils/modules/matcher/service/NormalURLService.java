/*
 * Returns the service name given at construction unchanged. A null name would appear as "null" in
 * the joined URL.
 */
package com.garbelix.sdk.utils.modules.matcher.service;

public class NormalURLService implements IURLService {

    private final String service;

    public NormalURLService(String service) {
        this.service = service;
    }

    @Override
    public String service() {
        return service;
    }
}
