/*
 * Makes the SDK's two plain request clients: a legacy service client and a CGI service client.
 */
package com.garbelix.sdk.utils.factory;

import com.garbelix.sdk.service.request.cgi.ICGIService;
import com.garbelix.sdk.service.request.general.ILegacyServiceClient;

public interface IServiceFactory {

    ILegacyServiceClient createService();

    ICGIService createCGIService();
}
