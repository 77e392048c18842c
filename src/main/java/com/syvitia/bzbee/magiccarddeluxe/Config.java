/*
 * Holds the game's fixed settings for outside services as private constants, each read through a
 * static getter; nothing is loaded or changed at run time.
 */
package com.syvitia.bzbee.magiccarddeluxe;

/**
 * The game's settings for the services it uses. The ids of the game's accounts at outside
 * services are left empty: they belong to those accounts and are not part of the code.
 */
public class Config {
    /** The page a rewards deep link opens, given the game id and then the signed key. */
    private static final String DEEP_LINK_REWARDS = "https://gamestudio.example/rewards?g_id=%s&signed_key=%s";
    private static final String TAPJOY_OFFER_WALL = "OfferWall";
    private static final String FYBER_APP_ID = "";
    private static final String FYBER_TOKEN = "";
    private static final String SENDING_APP_ID = "";

    /**
     * Returns the raw format; callers fill both %s with String.format, game id first.
     */
    public static String getDeepLinkRewards() {
        return DEEP_LINK_REWARDS;
    }

    public static String getTapjoyOfferWall() {
        return TAPJOY_OFFER_WALL;
    }

    public static String getFyberAppId() {
        return FYBER_APP_ID;
    }

    public static String getFyberToken() {
        return FYBER_TOKEN;
    }

    public static String getSendingAppId() {
        return SENDING_APP_ID;
    }
}
