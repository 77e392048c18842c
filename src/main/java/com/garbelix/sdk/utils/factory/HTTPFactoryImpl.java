/*
 * The default IHTTPFactory. Every createHTTPClient call builds a new HTTPClientImpl, and no
 * instance is reused.
 */
package com.garbelix.sdk.utils.factory;

import com.garbelix.sdk.service.network.http.HTTPClient;
import com.garbelix.sdk.service.network.http.HTTPClientImpl;

public class HTTPFactoryImpl implements IHTTPFactory {

    @Override
    public HTTPClient createHTTPClient() {
        return new HTTPClientImpl();
    }
}
