/*
 * Gives access to the HTTP service that service calls run through.
 */
package com.garbelix.operations.migrate.service.request.prefixe;

import com.garbelix.operations.migrate.service.request.api.HTTPService;

/**
 * Gives access to the HTTP service that service calls go through.
 */
public interface IServiceCall {

    HTTPService getHTTPService();
}
