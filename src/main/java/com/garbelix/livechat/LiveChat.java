/*
 * Entry points for the live chat panel: a plain open, or an open that also passes string fields
 * into the page.
 */
package com.garbelix.livechat;

import android.app.Activity;

import java.util.Map;

/**
 * The live chat customer service panel.
 */
public interface LiveChat {

    void showPanel(Activity activity);

    /**
     * @param payload extra fields handed to the page
     */
    void showPanelWithPayload(Activity activity, Map<String, String> payload);
}
