/*
 * An immutable holder: the constructor sets the two icon ids and the header colour once, and only
 * getters follow, so a panel's look cannot change after it is created.
 */
package com.garbelix.sdk.account.devices.manager.bean;

/**
 * How the logged-in devices panel looks: the icons of its back and close buttons (0 keeps the
 * default) and its header colour ("#rrggbb").
 */
public class GPCLoginedDevicesManagerAppearance {

    /**
     * Stored exactly as given; this class does not check the ids or the colour string.
     */
    private int backBtnIcon;
    private int closeBtnIcon;
    private String headerBackgroundColor;

    public GPCLoginedDevicesManagerAppearance(int backBtnIcon, int closeBtnIcon, String headerBackgroundColor) {
        this.backBtnIcon = backBtnIcon;
        this.closeBtnIcon = closeBtnIcon;
        this.headerBackgroundColor = headerBackgroundColor;
    }

    public int getBackBtnIcon() {
        return backBtnIcon;
    }

    public int getCloseBtnIcon() {
        return closeBtnIcon;
    }

    public String getHeaderBackgroundColor() {
        return headerBackgroundColor;
    }
}
