/*
 * Declares the UI actions that JavaScriptHandler's Common handlers call, one method per handler.
 * String arguments come straight from the page's title, color or style keys. Boolean arguments
 * come from its enable or isHidden keys, and none of them is checked before the call.
 */
package com.garbelix.sdk.utils.common.webview.bridge;

/**
 * What the page of a web layout may ask of the layout's own UI through the JavaScript bridge.
 */
public interface GPCJavaScriptUIBehaviour {

    void clearHistory();

    void closeView();

    void goBack();

    /**
     * Receives the enable value exactly as the page sent it in the parameter.
     */
    void setCloseButtonDefaultBehaviour(boolean enable);

    void setHomePageHidden(boolean isHidden);

    void setNavBarBackButton(boolean isHidden);

    void setNavBarBackground(String color);

    void setNavBarButtonStyle(String style);

    void setNavBarCloseButton(boolean isHidden);

    void setRippleColor(String color);

    void setTitle(String title);

    void setTitleColor(String color);

    void showWebErrorPage();
}
