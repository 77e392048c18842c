/*
 * Abstracts the session, context and device id so that an implementation other than
 * GPCSocialCircleCompatDefaultProxy can supply them.
 */
package com.garbelix.sdk.account.socialcircle;

import android.content.Context;

import com.garbelix.sdk.account.GPCSession;

/**
 * Where the social circle takes the player's session, a context and the device id from.
 */
public interface GPCSocialCircleCompatProxy {

    GPCSession playerSession();

    Context getContext();

    String getDeviceId();
}
