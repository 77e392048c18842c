/*
 * Supplies two headers on each request it serves: the device id from IdsManager and the game id
 * from the compat proxy, both read when the headers are asked for.
 */
package com.garbelix.operations.migrate.service.request.general;

import com.garbelix.operations.base.CompatProxyManager;
import com.garbelix.operations.migrate.IdsManager;
import com.garbelix.operations.migrate.service.network.http.request.HTTPRequestHeadersDelegate;

import java.util.HashMap;
import java.util.Map;

/**
 * The device and game headers that legacy requests carry.
 */
public class DefaultRequestHeaders implements HTTPRequestHeadersDelegate {

    @Override
    public Map<String, String> getHeaders() {
        // A new map is built on every call, so the values always reflect the current ids and
        // callers may change the map freely.
        Map<String, String> headers = new HashMap<>();
        headers.put("x-gpc-udid", IdsManager.sharedInstance().getUIID());
        headers.put("x-gpc-game-id", CompatProxyManager.sharedInstance().getProxy().getGameId());
        return headers;
    }
}
