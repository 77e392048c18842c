package com.garbelix.operations.web.bridge;

/**
 * Native UI actions that bridge handlers invoke on behalf of the page. The bridge calls these on
 * whatever thread the handler runs on, except pickupMedia, which it posts on the UI thread.
 */
public interface GPCJavaScriptUIBehaviour {
  void closeView();

  void setTitle(String title);

  void setTitleColor(String color);

  void setNavBarBackground(String color);

  void setNavBarButtonStyle(String style);

  void setRippleColor(String color);

  void goBack();

  void clearHistory();

  void setCloseButtonDefaultBehaviour(boolean defaultBehaviour);

  void updateUnreadCount(int num);

  void showWebErrorPage();

  void turnTo(String type, int mode);

  void openWebApp(String webAppId, String path, int mode);

  void setNavBarBackButton(boolean show);

  void setNavBarCloseButton(boolean show);

  void setHomePageHidden(boolean hide);

  /**
   * The identifier is the upload itemId used as the pending key. params is an empty string unless
   * video picking is allowed.
   */
  void pickupMedia(int maximum, String identifier, String uploadToken, Long maxSize, String params);

  void onRepay(String productId);

  void onQueryProducts();
}
