/*
 * Supplies the headers every SDK request sends. It starts from the common API headers held by the
 * service factory, then adds the game id from the current configuration and the guest device id
 * from the data center module.
 */
package com.garbelix.sdk.service.request.general;

import com.garbelix.sdk.GPCConfigurationManager;
import com.garbelix.sdk.service.network.http.request.HTTPRequestHeadersDelegate;
import com.garbelix.sdk.utils.modules.ModulesManager;

import java.util.HashMap;
import java.util.Map;

/**
 * The headers every SDK request carries: the game, the device, and the common API headers the
 * game set through GPCSDKFundamental.setCommonApiRequestHeaders.
 */
public class GPCDefaultRequestHeaders implements HTTPRequestHeadersDelegate {

    @Override
    public Map<String, String> getHeaders() {
        // The common headers are copied into a new map, so the two puts below never change the
        // shared map. Because they run after the copy, the game id and device id replace any
        // common header with the same name.
        Map<String, String> headers = new HashMap<>(ModulesManager.serviceFactory().getCommonApiRequestHeaders());
        headers.put("x-gpc-game-id", GPCConfigurationManager.sharedInstance().configuration().getGameId());
        headers.put("x-gpc-udid", ModulesManager.dataCenterModule().getGuestDeviceId());
        return headers;
    }
}
