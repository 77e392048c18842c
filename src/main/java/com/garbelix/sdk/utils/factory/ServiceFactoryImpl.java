/*
 * The default IServiceFactory. Every call builds a new client with its no-argument constructor.
 * ServiceFactoryModule differs: its legacy client is built over the module's shared API gateway
 * and reused until the game id changes.
 */
package com.garbelix.sdk.utils.factory;

import com.garbelix.sdk.service.request.cgi.CGIService;
import com.garbelix.sdk.service.request.cgi.ICGIService;
import com.garbelix.sdk.service.request.general.ILegacyServiceClient;
import com.garbelix.sdk.service.request.general.LegacyServiceClient;

/**
 * Plain clients that take full URLs.
 */
public class ServiceFactoryImpl implements IServiceFactory {

    @Override
    public ILegacyServiceClient createService() {
        return new LegacyServiceClient();
    }

    @Override
    public ICGIService createCGIService() {
        return new CGIService();
    }
}
