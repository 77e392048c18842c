/*
 * Builds the membership page url from the compat proxy's game id and opens it through the injected
 * web app under the name "prime".
 */
package com.garbelix.primemembership.extended;

import android.app.Activity;

import com.garbelix.operations.base.CompatProxyManager;
import com.garbelix.operations.utils.APIHelperKt;
import com.garbelix.primemembership.PrimeMembership;
import com.garbelix.webapp.extended.WebApp;

/**
 * Opens the game's prime membership page as the "prime" web app.
 */
public class PrimeMembershipImpl implements PrimeMembership {

    private final WebApp webApp;

    public PrimeMembershipImpl(WebApp webApp) {
        this.webApp = webApp;
    }

    @Override
    public void showPanel(Activity activity) {
        // The game id is read again on every call, so a change of game is picked up.
        String url = APIHelperKt.primeMembership(CompatProxyManager.sharedInstance().getProxy().getGameId());
        webApp.open(activity, "prime", url, null, null, 2);
    }
}
