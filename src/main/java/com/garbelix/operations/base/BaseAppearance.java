/*
 * Mutable bean with no validation: fields start at 0 and null, so an instance whose setters are
 * never called asks for every default. GameCommunityAppearance adds nothing to it, and the colour
 * string is kept exactly as given.
 */
package com.garbelix.operations.base;

/**
 * Look of a web app panel: back and exit icons (drawable ids, 0 for the default) and the header
 * colour ("#rrggbb", null for the default).
 */
public class BaseAppearance {

    private int backBtnIcon;
    private int exitBtnIcon;
    private String headerBackgroundColor;

    public int getBackBtnIcon() {
        return backBtnIcon;
    }

    public void setBackBtnIcon(int backBtnIcon) {
        this.backBtnIcon = backBtnIcon;
    }

    public int getExitBtnIcon() {
        return exitBtnIcon;
    }

    public void setExitBtnIcon(int exitBtnIcon) {
        this.exitBtnIcon = exitBtnIcon;
    }

    public String getHeaderBackgroundColor() {
        return headerBackgroundColor;
    }

    public void setHeaderBackgroundColor(String headerBackgroundColor) {
        this.headerBackgroundColor = headerBackgroundColor;
    }
}
