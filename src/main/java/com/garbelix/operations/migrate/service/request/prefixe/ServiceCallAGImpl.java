/*
 * Holds one HTTPService, given at construction, and returns it unchanged on every request.
 */
package com.garbelix.operations.migrate.service.request.prefixe;

import com.garbelix.operations.migrate.service.request.api.HTTPService;

/**
 * Service calls through the API gateway.
 */
public class ServiceCallAGImpl implements IServiceCall {

    /**
     * Fixed for the life of this object; every caller shares the same instance.
     */
    private final HTTPService apiGateway;

    public ServiceCallAGImpl(HTTPService apiGateway) {
        this.apiGateway = apiGateway;
    }

    @Override
    public HTTPService getHTTPService() {
        return apiGateway;
    }
}
