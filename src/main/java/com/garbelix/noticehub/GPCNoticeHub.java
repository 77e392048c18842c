/*
 * Game-facing side of the notice hub: a single listener receives per-app unread counts and a
 * signal when a push arrives.
 */
package com.garbelix.noticehub;

/**
 * Unread notices of the web apps (tickets, live chat, ...), for the game's badges.
 */
public interface GPCNoticeHub {

    void setNoticeHubListener(Listener listener);

    interface Listener {

        /**
         * A web app's unread count changed.
         */
        void onNoticeCountChanged(String webAppId, int count);

        /**
         * A push arrived for a web app: new notices may exist.
         */
        void onNoticeTriggered();
    }
}
