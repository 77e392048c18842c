/*
 * Hides how HTTP clients are made, so users see only HTTPClient.
 */
package com.garbelix.sdk.utils.factory;

import com.garbelix.sdk.service.network.http.HTTPClient;

public interface IHTTPFactory {

    HTTPClient createHTTPClient();
}
