/*
 * Declares the app rating service: looking up the distributor app store for a game and user, and
 * sending feedback, each answered through a listener.
 */
package com.garbelix.sdk.apprating.service;

import com.garbelix.sdk.GPCConfiguration;
import com.garbelix.sdk.apprating.GPCFeedbackResultListener;

public interface AppRatingService {
    void requestDistributorAppStore(GPCConfiguration config, String gameId, String userId, GPCAppRatingServiceListener listener);

    void feedback(String gameId, String userId, int count, String title, String content, GPCFeedbackResultListener listener);
}
