/*
 * Opens and closes a game community web panel: the show methods build a page URL and a base URL
 * from the current game id and pass them, with any payload and the stored appearance, to the
 * injected WebApp. closePanel posts an event instead of calling WebApp.
 */
package com.garbelix.gamecommunity.extended;

import android.app.Activity;

import com.garbelix.gamecommunity.GameCommunity;
import com.garbelix.gamecommunity.bean.GameCommunityAppearance;
import com.garbelix.operations.base.CompatProxyManager;
import com.garbelix.operations.utils.APIHelperKt;
import com.garbelix.operations.utils.EventHub;
import com.garbelix.operations.utils.LogUtils;
import com.garbelix.webapp.extended.WebApp;

import java.util.Map;

public class GameCommunityImpl implements GameCommunity {

    private static final String TAG = "GameCommunity";
    protected WebApp webApp;
    /**
     * Null until setAppearance runs; each later open passes whatever is stored then, so set it
     * before showing the panel.
     */
    protected GameCommunityAppearance appearance;

    /**
     * @param webApp the WebApp used to open the community panel.
     */
    public GameCommunityImpl(WebApp webApp) {
        this.webApp = webApp;
    }

    @Override
    public void closePanel() {
        LogUtils.i(TAG, "closePanel");
        // The close event uses the same "game_community" key that showPanelWithPayload passes to
        // WebApp.open.
        EventHub.Companion.postEvent("ACTION_PANEL_CLOSE", "game_community");
    }

    @Override
    public void setAppearance(GameCommunityAppearance appearance) {
        this.appearance = appearance;
    }

    @Override
    public void showPanel(Activity activity, String pageUrl) {
        this.showPanelWithPayload(activity, pageUrl, null);
    }

    @Override
    public void showPanelWithPayload(Activity activity, String pageUrl, Map<String, String> payload) {
        LogUtils.i(TAG, "showPanelWithPayload pageUrl = " + pageUrl);
        LogUtils.i(TAG, "showPanelWithPayload payload = " + payload);

        String gameId = CompatProxyManager.sharedInstance().getProxy().getGameId();
        String url = APIHelperKt.gameCommunity(gameId, pageUrl);
        // Same builder with an empty page path, passed as the base URL beside the caller's page
        // URL.
        String baseUrl = APIHelperKt.gameCommunity(gameId, "");
        webApp.open(
                activity,
                "game_community",
                url, 
                baseUrl,
                payload,
                appearance,
                2);
    }

}
