/*
 * Read-only source of the gateway settings; APIGatewayHTTPServiceCallback reads the game id and
 * secret key when it logs a refused request.
 */
package com.garbelix.operations.migrate.service.request.api;

/**
 * Game id, secret key and token with which gateway requests are signed.
 */
public interface APIGatewayConfigProxy {

    String getGameId();

    String getSecretKey();

    String getToken();
}
