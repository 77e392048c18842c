/*
 * Supplies the passport page's settings: request headers common to all its web view requests or
 * chosen per URL, the header background, the getIsForAudting flag and a scenario number.
 */
package com.garbelix.sdk.account.passport.view;

import java.io.Serializable;
import java.util.Map;

/**
 * The settings of the passport web page; it travels to the activity as an Intent extra.
 */
public interface IGPCPassportParamsProxy extends Serializable {

    Map<String, String> getCommonWebViewRequestHeaders();

    String getHeaderBackground();

    Map<String, String> getHeaders(String url);

    boolean getIsForAudting();

    int getScenario();
}
