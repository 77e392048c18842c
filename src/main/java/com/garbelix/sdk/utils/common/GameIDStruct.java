/*
 * Cuts a game ID at fixed positions into a four-character product part, then two-character
 * language, release-platform and device-platform parts, plus one env character for 11-character
 * IDs. Any other length logs an error and leaves every part null, and a null gameId throws
 * NullPointerException.
 */
package com.garbelix.sdk.utils.common;

import com.garbelix.util.LogUtils;

public class GameIDStruct {
    private final static String TAG = "GameIDStruct";
    public String gameId;
    public String gameProPart;
    public String languagePart;
    public String releasePlatformPart;
    public String devicePlatformPart;
    public String envPart;

    public GameIDStruct(String gameId) {
        this.gameId = gameId;
        // "ABCD011234" gives "ABCD", "01", "12" and "34", with envPart left null.
        if (gameId.length() == 10){
            this.gameProPart = gameId.substring(0, 4);
            this.languagePart = gameId.substring(4, 6);
            this.releasePlatformPart = gameId.substring(6, 8);
            this.devicePlatformPart = gameId.substring(8, 10);
        }else if(gameId.length() == 11){
            this.gameProPart = gameId.substring(0, 4);
            this.languagePart = gameId.substring(4, 6);
            this.releasePlatformPart = gameId.substring(6, 8);
            this.devicePlatformPart = gameId.substring(8, 10);
            this.envPart = gameId.substring(10, 11);
        }else{
            LogUtils.e(TAG, "illegal game Id : " + gameId);
        }
    }
}
