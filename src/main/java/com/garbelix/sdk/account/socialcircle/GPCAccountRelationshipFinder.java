/*
 * Looks up which accounts are linked to a batch of third party account IDs on one network. Both
 * find overloads end in queryByThirdPartyIds. That method checks the session, then posts the
 * comma-joined IDs with the access key, game ID and network name, and reports through the
 * listener. A success yields one GPCAccountRelationship per key of the response. Server, parse and
 * transport failures each become a GPCException with its own code, and every error path passes a
 * null list. The session and network used are the ones given to the constructor.
 */
package com.garbelix.sdk.account.socialcircle;

import com.garbelix.sdk.GPCConfigurationManager;
import com.garbelix.sdk.account.GPCSession;
import com.garbelix.sdk.error.GPCException;
import com.garbelix.sdk.error.utils.GPCExceptionUtils;
import com.garbelix.sdk.service.request.cgi.GPCServiceRequest;
import com.garbelix.sdk.service.request.cgi.builder.GPCServiceRequestUMSBuilder;
import com.garbelix.sdk.service.request.prefixe.GPCSDKServiceCall;
import com.garbelix.util.LogUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Finds the relationships between third party platform account IDs and accounts.
 */
public class GPCAccountRelationshipFinder {

    public static final String TAG = "RelationshipFinder";
    public GPCSession session;
    public GPCAcceptedNetwork network;

    public GPCAccountRelationshipFinder(GPCSession session, GPCAcceptedNetwork network) {
        this.session = session;
        this.network = network;
    }


    /**
     * The callback for finding account relationships
     */
    public interface GPCAccountRelationshipFinderListener {

        /**
         * Called when the finding has finished.
         *
         * @param exception     the exception occurred during the finding process
         * @param relationships the relationships found
         */
        void onFindingFinished(GPCException exception, List<GPCAccountRelationship> relationships);
    }

    /**
     * find(List, GPCAccountRelationshipFinderListener)
     *
     * @param thirdPlatformAccountIdsList the third party platform account IDs to look up; they are joined with commas.
     */
    public void find(List<String> thirdPlatformAccountIdsList, GPCAccountRelationshipFinderListener listener) {
        // list param check
        if (thirdPlatformAccountIdsList == null || thirdPlatformAccountIdsList.size() == 0) {
            // A null or empty list is reported to the listener at once, without any request.
            listener.onFindingFinished(GPCExceptionUtils.instantiatedException("111119", "20", 301), null);
            return;
        } else {
            StringBuilder obIdStringBuilder = new StringBuilder("");
            for (String thirdPlatformAccountId : thirdPlatformAccountIdsList) {
                obIdStringBuilder.append(thirdPlatformAccountId).append(",");
            }
            // Removes the trailing comma the loop leaves: ["a","b"] builds "a,b," and becomes
            // "a,b".
            obIdStringBuilder.deleteCharAt(obIdStringBuilder.length() - 1);
            queryByThirdPartyIds(obIdStringBuilder.toString(), listener);
        }
    }

    /**
     * find(String, GPCAccountRelationshipFinderListener)
     *
     * @param thirdPlatformAccountIdsStrings the third party platform account IDs to look up, separated by commas.
     */
    public void find(String thirdPlatformAccountIdsStrings, GPCAccountRelationshipFinderListener listener) {
        // The string is passed through unchanged with no empty check; only the session check in
        // queryByThirdPartyIds applies.
        queryByThirdPartyIds(thirdPlatformAccountIdsStrings, listener);
    }

    public final void queryByThirdPartyIds(String obIdList, GPCAccountRelationshipFinderListener listener) {
        // Needs a session with both a login type and an access key. Otherwise the listener gets
        // the same error as for an empty ID list, and no request is sent.
        if (session == null || session.getLoginType() == null || session.getAccesskey() == null) {
            listener.onFindingFinished(GPCExceptionUtils.instantiatedException("111119", "20", 301), null);
            return;
        }
        String type = network.name;
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("access_key", session.getAccesskey());
        params.put("m_game_id", GPCConfigurationManager.sharedInstance().configuration().getGameId());
        params.put("s_type", type);
        // b_key carries the whole comma-separated ID string as a single value.
        params.put("b_key", obIdList);

        GPCServiceRequest.Builder requestBuilder = new GPCServiceRequestUMSBuilder("/public/GetMIDBy3rdIdBatch?short_code=1")
                .heads(null)
                .parameters(params)
                .method(GPCServiceRequest.RequestMethod.POST)
                .requestFinishListener(new GPCServiceRequest.GPCServiceRequestFinishListener() {
                    @Override
                    public void onFinished(GPCException exception, String response, GPCServiceRequest.ResponseExtraData data) {
                        // Transport failures are translated by mapException, which keeps the
                        // original code as the underlying exception.
                        if (exception.isOccurred()) {
                            LogUtils.w(TAG, "find thirdPlatformAccountIds request failed: " + response);
                            listener.onFindingFinished(mapException(exception), null);
                        } else {
                            LogUtils.i(TAG, "find thirdPlatformAccountIds request : " + response);
                            try {
                                JSONObject responseJSONObject = new JSONObject(response);
                                String resultCode = responseJSONObject.getString("shortErrCode");
                                LogUtils.i(TAG, "shortErrCode:" + resultCode);
                                // shortErrCode arrives as a string. parseIntSafety turns it into
                                // the number tested below, which is also passed into the error
                                // when it is nonzero.
                                int resultCodeInt = com.garbelix.util.safelang.Integer.parseIntSafety(resultCode);
                                if (resultCodeInt == 0) {
                                    List<GPCAccountRelationship> relationships = new ArrayList<GPCAccountRelationship>();
                                    // Under result.0, each key is a queried third party ID and
                                    // each value is its account ID. For example,
                                    // {"shortErrCode":"0","result":{"0":{"abc":"123"}}} yields one
                                    // relationship with relationshipId "abc" and userId "123". The
                                    // list holds only the keys present, in the JSONObject's
                                    // iteration order.
                                    JSONObject relationshipJSONObject = new JSONObject(response).getJSONObject("result").getJSONObject("0");
                                    Iterator<String> iterator = relationshipJSONObject.keys();
                                    while (iterator.hasNext()) {
                                        GPCAccountRelationship relationship = GPCAccountRelationship.relationship(network, iterator.next());
                                        relationship.setUserId(relationshipJSONObject.getString(relationship.getRelationshipId()));
                                        relationships.add(relationship);
                                    }
                                    listener.onFindingFinished(GPCException.noneException(), relationships);
                                } else {
                                    // The server's nonzero code becomes the third argument, so the
                                    // caller can see it.
                                    listener.onFindingFinished(GPCExceptionUtils.instantiatedException("111114", "20", resultCodeInt), null);
                                }


                            } catch (JSONException e) {
                                LogUtils.e(TAG, "find thirdPlatformAccountIds JSONException: " + e.getMessage(),e);
                                LogUtils.e("", "",e);
                                listener.onFindingFinished(GPCExceptionUtils.instantiatedException("111113", "20", 301), null);
                                return;
                            }
                        }

                    }
                });
        new GPCSDKServiceCall().

                call(requestBuilder.build()

                );

    }

    /**
     * Groups transport codes by getCodeInteger. 4000 and 6000 map to 111702, 5000 and 5001 to
     * 111703, and everything else to 111701. For example, 5001 produces 111703 with an underlying
     * exception carrying the original code.
     */
    public final GPCException mapException(GPCException baseException) {
        GPCException underlyingException = GPCException.exception(baseException.getCode());

        GPCException finalException;
        switch (baseException.getCodeInteger()) {
            case 4000:
            case 6000:
                finalException = GPCException.exception("111702", "32")
                        .underlyingException(underlyingException);
                break;
            case 5000:
            case 5001:
                finalException = GPCException.exception("111703", "20")
                        .underlyingException(underlyingException);
                break;
            default:
                finalException = GPCException.exception("111701", "10")
                        .underlyingException(underlyingException);
                break;
        }
        return finalException;
    }


}
