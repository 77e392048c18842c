/*
 * Fetches the current user's content policy table from the platform and caches it in a static map
 * shared by all instances, keyed by game id and user id. getUserPolicy answers from the cache or
 * sends one gateway GET; it parses the envelope with GPCGeneralResponse and the data with
 * GPCUserGeneratedContentScenarioPolicy. getUserPolicyForDetector narrows the result to one
 * scenario's type.
 */
package com.garbelix.sdk.blacklistedword.internal;

import com.garbelix.sdk.GPCConfigurationManager;
import com.garbelix.sdk.account.GPCSession;
import com.garbelix.sdk.account.GPCSessionManager;
import com.garbelix.sdk.bean.GPCGeneralResponse;
import com.garbelix.sdk.blacklistedword.GPCUGCErrorCode;
import com.garbelix.sdk.blacklistedword.GPCUserGeneratedContentConst;
import com.garbelix.sdk.blacklistedword.GPCUserGeneratedContentScenarioPolicy;
import com.garbelix.sdk.error.GPCException;
import com.garbelix.sdk.service.request.cgi.GPCServiceRequest;
import com.garbelix.sdk.service.request.cgi.builder.GPCServiceRequestAGBuilder;
import com.garbelix.sdk.utils.modules.ModulesManager;
import com.garbelix.util.LogUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * The user's content policies (GET /ugc/game/c/user_policy on the gateway, data: the policy type by
 * scenario), kept for the process once fetched, per game and user.
 */
public class UserGeneratedContentCacheHelper {

    public static final String TAG = "UGCCacheHelper";

    /**
     * Static, and guarded by synchronizing on the map itself, because hits are read on the
     * caller's thread while entries are added from the request's finish callback. Only successful
     * fetches are stored, so a failed fetch is tried again on the next call.
     */
    private static final Map<String, GPCUserGeneratedContentScenarioPolicy> policies = new HashMap<>();

    public interface GetUserPolicyListener {
        void onResult(GPCException exception, GPCUserGeneratedContentScenarioPolicy policy);
    }

    public interface PolicyTypeListener {
        void onResult(GPCUserGeneratedContentConst.GPCUserGeneratedContentPolicyType type);
    }

    public void getUserPolicy(final GetUserPolicyListener listener) {
        final String gameId = GPCConfigurationManager.sharedInstance().configuration().getGameId();
        GPCSession session = GPCSessionManager.sharedInstance().currentSession();
        // Without a session, or when the session's id is null, the user id is empty; for game g1
        // the key becomes g1:, and that key is cached like any other.
        final String userId = session == null || session.getUserId() == null ? "" : session.getUserId();
        final String key = gameId + ":" + userId;
        synchronized (policies) {
            // On a hit the listener is answered at once on the calling thread, still inside the
            // lock, and no request is sent.
            if (policies.containsKey(key)) {
                listener.onResult(GPCException.noneException(), policies.get(key));
                return;
            }
        }
        HashMap<String, String> params = new HashMap<>();
        params.put("game_id", gameId);
        params.put("user_id", userId);
        GPCServiceRequest.Builder builder = new GPCServiceRequestAGBuilder("/ugc/game/c/user_policy")
                .heads(null)
                .parameters(params)
                .method(GPCServiceRequest.RequestMethod.GET)
                .requestFinishListener(new GPCServiceRequest.GPCServiceRequestFinishListener() {
                    @Override
                    public void onFinished(GPCException error, String responseData, GPCServiceRequest.ResponseExtraData extraData) {
                        // Transport failures are wrapped in UGC_GET_USER_POLICY and come with a
                        // null policy.
                        if (error.isOccurred()) {
                            listener.onResult(GPCUGCErrorCode.UGC_GET_USER_POLICY.generate(error), null);
                            return;
                        }
                        try {
                            GPCGeneralResponse response = GPCGeneralResponse.generator(responseData);
                            // A nonzero server code is reported as an 8000 exception inside
                            // UGC_GET_USER_POLICY, with the server's own error nested beneath it.
                            if (!response.isSuccess()) {
                                listener.onResult(GPCUGCErrorCode.UGC_GET_USER_POLICY.generate(
                                        GPCException.exception("8000").underlyingException(response.createException())), null);
                                return;
                            }
                            GPCUserGeneratedContentScenarioPolicy policy =
                                    GPCUserGeneratedContentScenarioPolicy.fromJSON(new JSONObject(response.getData()));
                            synchronized (policies) {
                                // The policy is stored before the listener is called, so a call
                                // made from within the listener already hits the cache.
                                policies.put(key, policy);
                            }
                            listener.onResult(GPCException.noneException(), policy);
                        } catch (JSONException e) {
                            LogUtils.e(TAG, "", e);
                            // Any JSON failure, whether in the envelope or in the data, becomes a
                            // 5001 exception wrapped the same way.
                            listener.onResult(GPCUGCErrorCode.UGC_GET_USER_POLICY.generate(GPCException.exception("5001")), null);
                        }
                    }
                });
        ModulesManager.serviceFactory().getServiceCall().call(builder.build());
    }

    /**
     * The user's policy type for the scenario; Strict when the policies can't be had, so the content
     * is still checked by the platform.
     */
    public void getUserPolicyForDetector(final String scenario, final PolicyTypeListener listener) {
        getUserPolicy(new GetUserPolicyListener() {
            @Override
            public void onResult(GPCException exception, GPCUserGeneratedContentScenarioPolicy policy) {
                // The failure is only logged, so the listener always gets a type and never sees
                // the exception.
                if (exception.isOccurred()) {
                    LogUtils.w(TAG, "user policy failed: " + exception.getReadableUniqueCode());
                    listener.onResult(GPCUserGeneratedContentConst.GPCUserGeneratedContentPolicyType.Strict);
                    return;
                }
                // The policy is non-null here, because getUserPolicy always passes a policy when
                // it reports no exception.
                listener.onResult(policy.getPolicyType(scenario));
            }
        });
    }
}
