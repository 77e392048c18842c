/*
 * Compares a new push registration against the stored GPCPushNotificationProfile: its game, user,
 * token and app version. The profile is opened once in the constructor and shared by both methods.
 * reset clears the stored user, so the next canRegister answers true.
 */
package com.garbelix.sdk.misc;

import android.content.Context;
import android.text.TextUtils;

import com.garbelix.sdk.push.GPCPushNotificationProfile;
import com.garbelix.util.DeviceUtil;

/**
 * Decides from the last stored registration whether a push registration has to be sent again.
 */
public class PushStateManager {

    private final Context context;
    private final GPCPushNotificationProfile profile;

    public PushStateManager(Context context) {
        this.context = context;
        this.profile = new GPCPushNotificationProfile(context);
    }

    /**
     * True when the stored registration is older than a day, or was made for another game, user,
     * token or app version.
     */
    public boolean canRegister(String gameId, String userId, String regId) {
        // TextUtils.equals treats two nulls as equal, so a null id matches a null stored one. The
        // app version is compared by numeric value with the installed version code.
        return profile.isExpire()
                || !TextUtils.equals(gameId, profile.currentGameId())
                || !TextUtils.equals(userId, profile.currentUserId())
                || !TextUtils.equals(regId, profile.currentRegId())
                || profile.currentAppVersion() != DeviceUtil.getAppVersionCode(context);
    }

    /**
     * Forgets the user of the stored registration, so the next one is sent; the token stays as the
     * old id of that registration.
     */
    public void reset() {
        profile.setUserId("");
    }
}
