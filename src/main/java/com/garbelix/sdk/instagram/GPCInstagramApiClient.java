/*
 * Fetches the accounts followed by the access token's owner from the Instagram REST API and hands
 * them to a listener. requestFriends gives SDKTask a runnable that GETs baseUrl plus followsPath
 * with the token as a query parameter. It turns each element of the response's data array into a
 * GPCInstagramFriend and reports the list with GPCException.noneException(). Any exception instead
 * yields code "101" and a null list.
 */
package com.garbelix.sdk.instagram;

import com.garbelix.sdk.error.GPCException;
import com.garbelix.sdk.instagram.helper.GPCInstagramJSONParser;
import com.garbelix.sdk.instagram.models.GPCInstagramFriend;
import com.garbelix.util.LogUtils;
import com.garbelix.util.SDKTask;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Provides methods to call Instagram REST API.
 */
public class GPCInstagramApiClient {

    public static final String LOG_TAG = "InstagramApiClient";

    /**
     * Public and mutable, and read inside the runnable, so changes made before it runs affect the
     * request.
     */
    public String baseUrl = "https://api.instagram.com/v1";
    public String followsPath = "/users/self/follows";
    public static final String TAG_DATA = "data";
    public static final String TAG_USERNAME = "username";
    public static final String TAG_PROFILE_PICTURE = "profile_picture";
    public static final String TAG_FULL_NAME = "full_name";
    public static final String TAG_ID = "id";

    public String accessToken;

    public GPCInstagramApiClient(String accessToken) {
        this.accessToken = accessToken;
    }


    public interface FriendsRequestListener {
        void onFinished(GPCException exception, List<GPCInstagramFriend> friends);
    }

    public void requestFriends(final FriendsRequestListener friendsRequestListener) {
        new SDKTask().excuteForTimeConsuming(new SDKTask.SDKTaskRunnable<Void>() {
            @Override
            public Void run() throws Exception {
                try {
                    List<GPCInstagramFriend> friends = new ArrayList<GPCInstagramFriend>();
                    GPCInstagramJSONParser jParser = new GPCInstagramJSONParser();


                    // getting JSON from URL
                    JSONObject jsonObject = jParser.getJSONFromUrlByGet(baseUrl + followsPath + "?" + "access_token=" + accessToken);

                    // Throws when the key is missing, which sends the run to the catch block.
                    JSONArray data = jsonObject.getJSONArray(TAG_DATA);

                    // Iterating all follows data (friends)
                    for (int i = 0; i < data.length(); i++) {
                        GPCInstagramFriend friend = new GPCInstagramFriend();
                        JSONObject jsonFriend = data.getJSONObject(i);

                        // getString throws on any missing key, so one incomplete entry fails the
                        // whole request instead of skipping that friend.
                        friend.userName = jsonFriend.getString(TAG_USERNAME);
                        friend.profilePicture = jsonFriend.getString(TAG_PROFILE_PICTURE);
                        friend.fullName = jsonFriend.getString(TAG_FULL_NAME);
                        friend.id = jsonFriend.getString(TAG_ID);

                        friends.add(friend);
                    }

                    System.out.println("jsonObject::" + jsonObject);


                    // Called inside the try, so an exception thrown by the listener is caught
                    // below and the listener runs a second time with code 101.
                    friendsRequestListener.onFinished(GPCException.noneException(), friends);
                } catch (Exception e) {
                    LogUtils.e(LOG_TAG, "", e);

                    friendsRequestListener.onFinished(GPCException.exception("101"), null);
                }
                return null;
            }
        }, null);
    }
}
