/*
 * An immutable pair set once in the constructor. The colour string is not checked here, so a
 * malformed value passes through unchanged.
 */
package com.garbelix.sdk.realname.bean;

/**
 * How the real-name verification panel looks: its header colour ("#rrggbb") and back button icon
 * (0 keeps the default).
 */
public class GPCRealNameVerificationAppearance {

    private final String headerBackgroundColor;
    private final int backBtnIcon;

    public GPCRealNameVerificationAppearance(String headerBackgroundColor, int backBtnIcon) {
        this.headerBackgroundColor = headerBackgroundColor;
        this.backBtnIcon = backBtnIcon;
    }

    public String getHeaderBackgroundColor() {
        return headerBackgroundColor;
    }

    public int getBackBtnIcon() {
        return backBtnIcon;
    }
}
