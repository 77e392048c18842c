/*
 * Operations on the community panel: set its look, open it at an optional page with an optional
 * string payload, or close it; no method returns a result.
 */
package com.garbelix.gamecommunity;

import android.app.Activity;

import com.garbelix.gamecommunity.bean.GameCommunityAppearance;

import java.util.Map;

/**
 * The game's community (forum) panel.
 */
public interface GameCommunity {

    void closePanel();

    void setAppearance(GameCommunityAppearance appearance);

    /**
     * @param pageUrl the community page to open; empty for its home
     */
    void showPanel(Activity activity, String pageUrl);

    void showPanelWithPayload(Activity activity, String pageUrl, Map<String, String> payload);
}
