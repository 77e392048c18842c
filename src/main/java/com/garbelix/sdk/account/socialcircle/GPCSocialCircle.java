/*
 * Uploads a player's third party friends and fetches friend suggestions through the legacy service
 * client, with the proxy supplying context, session and device ID. State lives in one
 * SharedPreferences file per logged-in user. That file holds the last suggestion ETag and body,
 * and for each network a JSON array of friend IDs already uploaded. registerFriends drops IDs
 * found in that array, signs and posts the rest, and appends them to the array only after the
 * server reports code 0. findPeoplePlayerMayKnow sends the stored ETag and reads the body from the
 * response or from the cache. Both requests sign their parameters with a lowercase MD5 of a query
 * string in alphabetical key order.
 */
package com.garbelix.sdk.account.socialcircle;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.garbelix.sdk.error.GPCException;
import com.garbelix.sdk.error.utils.GPCExceptionUtils;
import com.garbelix.sdk.service.request.general.GPCDefaultRequestHeaders;
import com.garbelix.sdk.service.request.general.ILegacyServiceClient;
import com.garbelix.sdk.utils.factory.Factory;
import com.garbelix.sdk.utils.modules.ModulesManager;
import com.garbelix.util.LogUtils;
import com.garbelix.util.MD5;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Social Circle entry point: registers friends from third party networks, finds accounts
 * linked to third party IDs and suggests people the player may know.
 */
public class GPCSocialCircle {

    public static final String TAG = "GPCSocialCircle";

    /**
     * The prefs file name is this prefix plus the session's user ID, so each player's cache and
     * upload history are kept apart.
     */
    public static final String PREFS_PREFIX = "social_circle_";
    /**
     * Followed by the network name; the entry holds a JSON array of the uniqueIds uploaded for
     * that network.
     */
    public static final String LAST_UPLOAD_PREFIX = "last_upload_users_";
    public static final String ETAG_KEY = "find_people_player_may_know_etag";
    public static final String VALUE_KEY = "find_people_player_may_know_value";

    /**
     * Passed as the third argument of the errors built below, to tell the local failure reasons
     * apart.
     */
    public static final int ERR_INVALID_NETWORK = 100;
    public static final int ERR_NO_USERS = 101;
    public static final int ERR_ADD_FAILED = 102;
    public static final int ERR_ADD_EXCEPTION = 103;
    public static final int ERR_SUGGEST_EXCEPTION = 104;

    /**
     * The proxy is read on every call, so a proxy swapped in through setProxy affects later
     * requests. serviceClient is created once, in the constructor.
     */
    public GPCSocialCircleCompatProxy proxy;
    public ILegacyServiceClient serviceClient;

    public GPCSocialCircle() {
        proxy = new GPCSocialCircleCompatDefaultProxy();
        serviceClient = Factory.serviceFactory().createService();
    }

    /**
     * findFriendsComeFrom(GPCAcceptedNetwork)
     *
     * @param acceptedNetwork the network whose account IDs should be looked up.
     * @return the finder instance
     */
    public GPCAccountRelationshipFinder findFriendsComeFrom(GPCAcceptedNetwork acceptedNetwork) {
        // The finder keeps whatever session the proxy returns at this moment.
        return new GPCAccountRelationshipFinder(proxy.playerSession(), acceptedNetwork);
    }

    /**
     * findPeoplePlayerMayKnow(GPCSocialCircleListener)
     */
    public void findPeoplePlayerMayKnow(final GPCSocialCircleListener listener) {

        // The same per-user file is read here and again in the callback. The ETag is an empty
        // string when nothing has been cached yet.
        SharedPreferences sp = proxy.getContext().getSharedPreferences(PREFS_PREFIX + proxy.playerSession().getUserId(),
                Context.MODE_PRIVATE);
        String valueETag = sp.getString(ETAG_KEY, "");
        LogUtils.i(TAG, "valueETag:" + valueETag);

        // prepare params for request
        final HashMap<String, String> params = new HashMap<>();
        params.put("access_token", proxy.playerSession().getAccesskey());
        // Whole seconds since the epoch, sent as a string and included in the signed text.
        String timestamp = "" + (System.currentTimeMillis() / 1000);
        params.put("timestamp", timestamp);
        params.put("device_id", proxy.getDeviceId());
        // The signed text lists the parameters in alphabetical key order with raw, unencoded
        // values, and must match the sent values exactly. A new parameter has to go into both the
        // map and this string. The sign is the MD5 of this string in lowercase hex.
        String paramsString = "access_token=" + proxy.playerSession().getAccesskey() + "&device_id=" + proxy.getDeviceId() + "&timestamp=" + timestamp;
        LogUtils.i(TAG, "sign UP:" + new MD5().getMD5ofStr(paramsString));
        String sign = new MD5().getMD5ofStr(paramsString).toLowerCase(Locale.US);
        LogUtils.i(TAG, "sign:" + sign);
        params.put("sign", sign);

        // prepare url
        String findPeopleUrl = ModulesManager.getLocalConfigManager().getGeneralUrl("friend").URL() + "/suggest/get";

        // The stored ETag lets the server report that nothing changed. isSourceUpdated then tells
        // the callback whether to use the new body or the cached one.
        serviceClient.getRequest(findPeopleUrl, params, valueETag, new GPCDefaultRequestHeaders(),
                new ILegacyServiceClient.GetRequestWithETagListener() {
                    @Override
                    public void onFinished(GPCException exception, boolean isSourceUpdated, String retETag, String retJsonString) {
                        LogUtils.i(TAG, "retETag:" + retETag);
                        if (exception.isNone()) {

                            try {
                                LogUtils.i(TAG, "isSourceUpdate:" + isSourceUpdated);
                                String obValue;
                                // A new body and its ETag are saved together, so the cached body
                                // always matches the stored ETag.
                                if (isSourceUpdated) {
                                    SharedPreferences sp = proxy.getContext().getSharedPreferences(PREFS_PREFIX + proxy.playerSession().getUserId(),
                                            Context.MODE_PRIVATE);
                                    SharedPreferences.Editor editor = sp.edit();
                                    editor.putString(ETAG_KEY, retETag);
                                    editor.putString(VALUE_KEY, retJsonString);
                                    editor.commit();
                                    obValue = retJsonString;
                                } else {
                                    SharedPreferences sp = proxy.getContext().getSharedPreferences(PREFS_PREFIX + proxy.playerSession().getUserId(),
                                            Context.MODE_PRIVATE);
                                    // With no cached body this gives an empty string. That string
                                    // fails to parse and ends as 112009 with
                                    // ERR_SUGGEST_EXCEPTION.
                                    obValue = sp.getString(VALUE_KEY, "");
                                }
                                LogUtils.i(TAG, "ret:" + obValue);

                                JSONObject valueJObject = new JSONObject(obValue);
                                // An error.code of 0 means success; any other value is reported as
                                // 112007 carrying that code.
                                int alert = valueJObject.getJSONObject("error").getInt("code");
                                if (alert == 0) {
                                    List<GPCSocialCircleSuggestion> suggestions = new ArrayList<>();
                                    JSONObject dataValue = valueJObject.getJSONObject("data");
                                    // Only data version 1 is parsed. Any other version still
                                    // reports success, with an empty list.
                                    if (dataValue.getInt("_version") == 1) {

                                        JSONArray suggest_list = valueJObject.getJSONObject("data").getJSONArray("suggest_list");

                                        int listLength = suggest_list.length();
                                        for (int i = 0; i < listLength; i++) {
                                            JSONObject suggest_listJSONObject = suggest_list.getJSONObject(i);
                                            GPCSocialCircleSuggestion socialCircleSuggestion = new GPCSocialCircleSuggestion();
                                            socialCircleSuggestion.setUserId(suggest_listJSONObject.getString("user_id"));

                                            List<GPCSocialCircleSuggestion.Connection> connectionList = new ArrayList<>();
                                            JSONArray connectionsJSONArray = suggest_listJSONObject.getJSONArray("connection");
                                            int connectionLength = connectionsJSONArray.length();
                                            for (int j = 0; j < connectionLength; j++) {
                                                JSONObject connectionItemJSONObject = connectionsJSONArray.getJSONObject(j);
                                                // Each connection names a network by its type string
                                                // plus the suggested user's nickname there. For
                                                // example, {"type":"x","nickname":"y"} becomes a
                                                // Connection on network "x" with nickname "y".
                                                GPCAcceptedNetwork acceptedNetwork = new GPCAcceptedNetwork();
                                                acceptedNetwork.name = connectionItemJSONObject.getString("type");

                                                GPCSocialCircleSuggestion.Connection connection = new GPCSocialCircleSuggestion.Connection(acceptedNetwork, connectionItemJSONObject.getString("nickname"));
                                                connectionList.add(connection);
                                            }
                                            socialCircleSuggestion.setConnections(connectionList);

                                            suggestions.add(socialCircleSuggestion);
                                        }


                                    }


                                    listener.onFindingFinished(GPCException.noneException(), suggestions);
                                } else {
                                    GPCException failedException = GPCExceptionUtils.instantiatedException("112007", "10", alert);
                                    listener.onFindingFinished(failedException, null);
                                }
                            } catch (Exception e) {
                                LogUtils.e(TAG, "",e);
                                GPCException failedException = GPCExceptionUtils.instantiatedException("112009", "10", ERR_SUGGEST_EXCEPTION);
                                listener.onFindingFinished(failedException, null);
                            }
                        } else {
                            // Transport failures, as opposed to server error codes, go through
                            // mapSuggestException.
                            listener.onFindingFinished(mapSuggestException(exception), null);
                        }
                    }
                });
    }

    /**
     * Register 3rd-party-platform friends to your social circle
     */
    public void registerFriends(final GPCAcceptedNetwork acceptedNetwork, ArrayList<GPCAcceptedNetworkUser> acceptedNetworkUserArrayList, final GPCSocialCircleListener listener) {

        // A null network or empty name is rejected before any filtering or request.
        if (acceptedNetwork == null || TextUtils.isEmpty(acceptedNetwork.name)) {
            listener.onRegisteringFinished(GPCExceptionUtils.instantiatedException("112005", "10", ERR_INVALID_NETWORK));
            return;
        }
        // A null user list makes the filter's loop throw; the filter catches this and returns an
        // empty list, so that case also ends as ERR_NO_USERS.
        ArrayList<GPCAcceptedNetworkUser> filtered = filterAlreadyUploaded(acceptedNetwork.name, acceptedNetworkUserArrayList);
        if (filtered == null || filtered.size() == 0) {
            listener.onRegisteringFinished(GPCExceptionUtils.instantiatedException("112006", "10", ERR_NO_USERS));
            return;
        }
        HashMap<String, String> params = new HashMap<>();
        params.put("type", acceptedNetwork.name);
        params.put("access_token", proxy.playerSession().getAccesskey());
        String timestamp = "" + (System.currentTimeMillis() / 1000);
        params.put("timestamp", timestamp);
        params.put("device_id", proxy.getDeviceId());
        // The same JSON string is both sent and signed, so it is built once and reused.
        String platformFriendsJSONString = GPCAcceptedNetworkUser.convertArrayToJson(filtered);
        params.put("platform_friends", platformFriendsJSONString);
        String paramsString = "access_token=" + proxy.playerSession().getAccesskey() + "&device_id=" + proxy.getDeviceId() + "&platform_friends=" + platformFriendsJSONString + "&timestamp=" + timestamp + "&type=" + acceptedNetwork.name;
        LogUtils.i(TAG, "sign UP:" + new MD5().getMD5ofStr(paramsString));
        String sign = new MD5().getMD5ofStr(paramsString).toLowerCase(Locale.US);
        LogUtils.i(TAG, "sign:" + sign);
        params.put("sign", sign);


        String friendAddPlatformFriendUrl = ModulesManager.getLocalConfigManager().getGeneralUrl("friend").URL() + "/platform_friend/add";
        serviceClient.postRequest(friendAddPlatformFriendUrl, params, new GPCDefaultRequestHeaders(),
                new ILegacyServiceClient.GeneralRequestListener() {
                    @Override
                    public void onGeneralRequestFinished(GPCException exception, Integer responseCode, String jsonResult) {
                        if (exception.isNone()) {

                            try {
                                JSONObject resultJSON = new JSONObject(jsonResult);
                                int alert = resultJSON.getJSONObject("error").getInt("code");
                                if (alert == 0) {
                                    // Users are recorded only when the server returns code 0.
                                    // After any failure they stay unrecorded and are offered again
                                    // on the next call.
                                    recordUploadedUsers(filtered, acceptedNetwork);
                                    listener.onRegisteringFinished(GPCException.noneException());
                                } else {
                                    listener.onRegisteringFinished(GPCExceptionUtils.instantiatedException("112001", "10", ERR_ADD_FAILED));
                                }
                            } catch (Exception e) {
                                listener.onRegisteringFinished(GPCExceptionUtils.instantiatedException("112003", "10", ERR_ADD_EXCEPTION));
                            }

                        } else {
                            listener.onRegisteringFinished(mapRegisterException(exception));
                        }
                    }
                });
    }

    /**
     * Keeps the users whose uniqueId is not in the network's stored list. If iteration fails, the
     * users collected so far are returned.
     */
    public final ArrayList<GPCAcceptedNetworkUser> filterAlreadyUploaded(String acceptedNetworkName, ArrayList<GPCAcceptedNetworkUser> acceptedNetworkUserArrayList) {
        ArrayList<GPCAcceptedNetworkUser> unsentUsers = new ArrayList<>();

        try {
            for (GPCAcceptedNetworkUser acceptedNetworkUser : acceptedNetworkUserArrayList) {
                if (!isAlreadyUploaded(acceptedNetworkName, acceptedNetworkUser.uniqueId)) {
                    unsentUsers.add(acceptedNetworkUser);
                }
            }
        } catch (Exception e) {
            LogUtils.e(TAG, "", e);
        }

        return unsentUsers;
    }

    public final boolean isAlreadyUploaded(String acceptedNetworkName, String uniqueId) {
        try {
            // The stored array is read and parsed again for each user checked. Any failure returns
            // false, so the user is treated as not yet uploaded.
            SharedPreferences sp = proxy.getContext().getSharedPreferences(PREFS_PREFIX + proxy.playerSession().getUserId(),
                    Context.MODE_PRIVATE);
            String sentListString = sp.getString(LAST_UPLOAD_PREFIX + acceptedNetworkName, "[]");
            JSONArray sentArray = new JSONArray(sentListString);
            int arraySize = sentArray.length();
            boolean returnValue = false;
            for (int i = 0; i < arraySize; i++) {
                // Compares the raw uniqueId, the same form recordUploadedUsers stores, not the
                // space-stripped uid that is sent.
                if (sentArray.getString(i).equals(uniqueId)) {
                    returnValue = true;
                    break;
                }
            }
            return returnValue;
        } catch (Exception e) {
            LogUtils.e(TAG, "", e);
        }

        return false;
    }

    /**
     * Appends every uploaded ID to the network's stored array without removing repeats.
     * filterAlreadyUploaded has already excluded stored IDs, so only repeats within one batch can
     * be added twice. commit writes synchronously before returning.
     */
    public final void recordUploadedUsers(ArrayList<GPCAcceptedNetworkUser> filtered, GPCAcceptedNetwork acceptedNetwork) {
        if (filtered != null && filtered.size() > 0) {
            try {
                SharedPreferences sp = proxy.getContext().getSharedPreferences(PREFS_PREFIX + proxy.playerSession().getUserId(),
                        Context.MODE_PRIVATE);
                String sentListString = sp.getString(LAST_UPLOAD_PREFIX + acceptedNetwork.name, "[]");
                JSONArray sentArray = new JSONArray(sentListString);
                for (GPCAcceptedNetworkUser filteredUser : filtered) {
                    sentArray.put(filteredUser.uniqueId);
                }
                sp.edit().putString(LAST_UPLOAD_PREFIX + acceptedNetwork.name, sentArray.toString()).commit();
            } catch (Exception e) {
                LogUtils.e(TAG, "", e);
            }
        }
    }

    public final GPCException mapSuggestException(GPCException exception) {
        // The original code is kept as the underlying exception.
        GPCException underlyingException = GPCException.exception("" + exception.getCode());

        int exceptionCode = 0;

        try {
            // A non-numeric code leaves exceptionCode at 0, which falls to the default branch.
            exceptionCode = Integer.valueOf(exception.getCode());
        } catch (Exception e) {
            LogUtils.e(TAG, "", e);
        }

        GPCException finalException;
        // 4000 and 6000 map to 112008, 5000 and 5001 to 112009, and everything else to 112007. For
        // example, 6000 yields 112008 with "32".
        switch (exceptionCode) {
            case 4000:
            case 6000:
                finalException = GPCException.exception("112008", "32").underlyingException(underlyingException);
                break;
            case 5000:
            case 5001:
                finalException = GPCException.exception("112009", "20").underlyingException(underlyingException);
                break;
            default:
                finalException = GPCException.exception("112007", "10").underlyingException(underlyingException);
                break;
        }
        return finalException;
    }

    public final GPCException mapRegisterException(GPCException exception) {
        GPCException underlyingException = GPCException.exception("" + exception.getCode());

        int exceptionCode = 0;
        try {

            exceptionCode = Integer.valueOf(exception.getCode());
        } catch (Exception e) {
            LogUtils.e(TAG, "", e);
        }

        GPCException finalException;
        // 4000 and 6000 map to 112002, 5000 and 5001 to 112003, and everything else to 112001.
        // These are the same codes registerFriends uses for a failed add and a parse exception.
        switch (exceptionCode) {
            case 4000:
            case 6000:
                finalException = GPCException.exception("112002", "32").underlyingException(underlyingException);
                break;
            case 5000:
            case 5001:
                finalException = GPCException.exception("112003", "20").underlyingException(underlyingException);
                break;
            default:
                finalException = GPCException.exception("112001", "10").underlyingException(underlyingException);
                break;
        }
        return finalException;
    }

    /**
     * Replaces the source of context, session and device ID for later calls. A finder already
     * returned keeps the session it was given.
     */
    public void setProxy(GPCSocialCircleCompatProxy proxy) {
        this.proxy = proxy;
    }
}
