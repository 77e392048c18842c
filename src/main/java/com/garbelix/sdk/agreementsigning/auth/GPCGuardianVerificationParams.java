/*
 * A plain mutable bean holding what the guardian verification panel is given; each setter simply
 * replaces its field, and values that are never set stay null.
 */
package com.garbelix.sdk.agreementsigning.auth;

/**
 * What the guardian verification panel shows: its page, header colour and listener. No caller sets
 * a back button icon, so the panel keeps its default one (0).
 */
public class GPCGuardianVerificationParams {

    /**
     * The page the panel loads; it is null until setUrl is called.
     */
    private String url;
    /**
     * The colour is kept as given; this class does not parse or check the text.
     */
    private String headerBackgroundColor;
    private GPCGuardianVerificationPanelListener listener;
    private int backBtnIcon;

    public String getUrl() {
        return url;
    }

    public String getHeaderBackgroundColor() {
        return headerBackgroundColor;
    }

    public GPCGuardianVerificationPanelListener getListener() {
        return listener;
    }

    public int getBackBtnIcon() {
        return backBtnIcon;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setHeaderBackgroundColor(String headerBackgroundColor) {
        this.headerBackgroundColor = headerBackgroundColor;
    }

    public void setListener(GPCGuardianVerificationPanelListener listener) {
        this.listener = listener;
    }
}
