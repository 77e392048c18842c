package com.garbelix.sdk.apprating;

import com.garbelix.sdk.account.ssotoken.GPCSSOTokenCompatProxy;

/**
 * Supplies the app-rating module with the user and game IDs.
 */
public interface GPCAppRatingCompatProxy extends GPCSSOTokenCompatProxy {

    /**
     * Returns the user's ID.
     *
     * @return The current user's ID
     */
    String getUserId();

    /** Return the game ID. */
    String getGameId();
}
