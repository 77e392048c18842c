/*
 * Wraps a PreDebugProfile. createFromJson returns null for null or empty text and otherwise hands
 * the text to PreDebugProfile.createFromJson, whose version-mismatch RuntimeException passes
 * through uncaught.
 */
package com.garbelix.sdk.utils.modules.conf;

import android.text.TextUtils;

import com.garbelix.util.LogUtils;

public class PreLocalConf {

    private static final String TAG = "PreLocalConf";
    private PreDebugProfile preDebugProfile;

    public static PreLocalConf createFromJson(String json) {

        if (!TextUtils.isEmpty(json)) {
            LogUtils.d(TAG, "create LocalConf ,json is : " + json);
            PreLocalConf preLocalConf = new PreLocalConf();
            preLocalConf.setPreDebugProfile(PreDebugProfile.createFromJson(json));
            return preLocalConf;
        } else {
            LogUtils.e(TAG, "json is null.");
        }

        return null;
    }

    public PreDebugProfile getPreDebugProfile() {
        return preDebugProfile;
    }

    /**
     * The parse path never leaves the profile null, because the profile parser either returns an
     * object or throws, so this is true only after setPreDebugProfile(null).
     */
    public boolean isPreDebugProfileError() {
        if (preDebugProfile == null) {
            return true;
        }

        return false;
    }

    public void setPreDebugProfile(PreDebugProfile preDebugProfile) {
        this.preDebugProfile = preDebugProfile;
    }

}
