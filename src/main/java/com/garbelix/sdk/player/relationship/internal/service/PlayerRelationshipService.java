/*
 * Sends a player-relationship panel event as a POST with message_id and event_type to a fixed
 * path, using the service client obtained from ModulesManager. Each of the three listener outcomes
 * then becomes one callback.onResult call. Success yields GPCException.noneException(), and
 * failures yield a PlayerRelationError code with the raw numeric code wrapped as the underlying
 * exception.
 */
package com.garbelix.sdk.player.relationship.internal.service;

import com.garbelix.sdk.error.GPCException;
import com.garbelix.sdk.player.relationship.GPCPlayerRelationshipRecordPanelActionCallback;
import com.garbelix.sdk.player.relationship.extended.PlayerRelationError;
import com.garbelix.sdk.service.request.client.IServiceClient;
import com.garbelix.sdk.service.request.client.ServiceClientResponseListener;
import com.garbelix.sdk.service.request.general.GPCDefaultRequestHeaders;
import com.garbelix.sdk.utils.modules.ModulesManager;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * Implementation of {@link IPlayerRelationshipService}
 */
public class PlayerRelationshipService implements IPlayerRelationshipService {

    /**
     * Fetched once in the constructor and reused for every report.
     */
    public IServiceClient serviceClient;

    public PlayerRelationshipService() {
        this.serviceClient = ModulesManager.serviceFactory().getServiceClient();
    }

    @Override
    public void reportPlayerRelationshipPanelAction(String messageId, String action, final GPCPlayerRelationshipRecordPanelActionCallback callback) {
        final String url = "/business/player_relationship/event_report";
        HashMap<String, String> params = new HashMap<>();
        params.put("message_id", messageId);
        params.put("event_type", action);
        // The callback is called directly in every listener branch below, so it must be non-null;
        // GPCPlayerRelationshipImpl always passes one of its own.
        serviceClient.post(
                url,
                params,
                new GPCDefaultRequestHeaders(),
                new ServiceClientResponseListener() {
                    @Override
                    public void onBusinessError(int errorCode, JSONObject JSON) {
                        // Every business error maps to ERROR_FOR_BUSINESS and the JSON body is
                        // ignored. The server's code survives only as the underlying exception:
                        // for example, errorCode 1234 becomes underlying "1234".
                        String code = PlayerRelationError.ERROR_FOR_BUSINESS;
                        GPCException remote = GPCException.exception(String.valueOf(errorCode));
                        callback.onResult(GPCException.exception(code).underlyingException(remote));
                    }

                    @Override
                    public void onFail(int errorCode) {
                        String code;
                        // 5001 gives ERROR_FOR_REMOTE_DATA, 4000 or 3000 give
                        // ERROR_FOR_REQUEST_SERVER_NETWORK, and anything else gives
                        // ERROR_FOR_REMOTE_SERVER. For example, onFail(3000) reports 440102 with
                        // underlying "3000".
                        if (errorCode == 5001) {
                            code = PlayerRelationError.ERROR_FOR_REMOTE_DATA;
                        } else if (errorCode == 4000 || errorCode == 3000) {
                            code = PlayerRelationError.ERROR_FOR_REQUEST_SERVER_NETWORK;
                        } else {
                            code = PlayerRelationError.ERROR_FOR_REMOTE_SERVER;
                        }
                        callback.onResult(GPCException.exception(code).underlyingException(GPCException.exception(String.valueOf(errorCode))));
                    }

                    @Override
                    public void onSuccess(JSONObject JSON) {
                        callback.onResult(GPCException.noneException());
                    }
                });
    }
}
