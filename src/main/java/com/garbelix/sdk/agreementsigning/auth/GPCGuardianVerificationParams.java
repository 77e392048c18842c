package com.garbelix.sdk.agreementsigning.auth;

/**
 * What the guardian verification panel shows: its page, header colour and listener.
 */
public class GPCGuardianVerificationParams {

    private String url;
    private String headerBackgroundColor;
    private GPCGuardianVerificationPanelListener listener;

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
