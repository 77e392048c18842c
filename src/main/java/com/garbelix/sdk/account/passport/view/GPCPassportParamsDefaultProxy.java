/*
 * Holds the scenario, audit flag and header color that the passport web view reads through
 * IGPCPassportParamsProxy, and builds signed request headers on demand. getHeaders computes the
 * MD5 of the configured game id, lowercases it, and passes the id, that hash and "3.0" to the
 * common heads builder. The builder then signs the URL path relative to the account base URL. The
 * common web view headers are fetched from the service factory on each call and are not stored.
 */
package com.garbelix.sdk.account.passport.view;

import android.text.TextUtils;

import com.garbelix.sdk.GPCConfigurationManager;
import com.garbelix.sdk.service.request.prefixe.IServiceCallCommonHeadsBuilder;
import com.garbelix.sdk.service.request.prefixe.ServiceCallDefaultCommonHeadsBuilder;
import com.garbelix.sdk.utils.modules.ModulesManager;
import com.garbelix.util.MD5;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class GPCPassportParamsDefaultProxy implements IGPCPassportParamsProxy {

    private int scenario;
    private boolean isForAudting;
    private String headerBackground;

    public GPCPassportParamsDefaultProxy(int scenario, boolean isForAudting, String headerBackground) {
        this.scenario = scenario;
        this.isForAudting = isForAudting;
        this.headerBackground = headerBackground;
    }

    @Override
    public Map<String, String> getCommonWebViewRequestHeaders() {
        return ModulesManager.serviceFactory().getCommonWebViewRequestHeaders();
    }

    @Override
    public String getHeaderBackground() {
        return headerBackground;
    }


    @Override
    public Map<String, String> getHeaders(String url) {
        String gameId = GPCConfigurationManager.sharedInstance().configuration().getGameId();
        String appSignature = new MD5().getMD5ofStr(gameId);
        // The hash is lowercased only when it is non-empty, and Locale.US keeps the case folding
        // the same on every device locale.
        if (!TextUtils.isEmpty(appSignature)) {
            appSignature = appSignature.toLowerCase(Locale.US);
        }
        IServiceCallCommonHeadsBuilder commonHeadsBuilder = new ServiceCallDefaultCommonHeadsBuilder(gameId, appSignature, "3.0");

        // Removes the account base URL so that only the relative path is signed; for example base
        // + "/embed/entry?scenario=bind" becomes "/embed/entry?scenario=bind", and the next step
        // drops the slash to give "embed/entry?scenario=bind".
        String replacementUrl = url.replace(ModulesManager.getLocalConfigManager().getWebUrl("account").URL(), "");
        String newReplacementUrl;
        if (!TextUtils.isEmpty(replacementUrl) && replacementUrl.startsWith("/")) {
            newReplacementUrl = replacementUrl.substring(1);
        } else {
            newReplacementUrl = replacementUrl;
        }
        // An empty parameter map is passed, so only the relative path feeds the build, and the
        // result is copied into a new HashMap before it is returned.
        return new HashMap<String, String>(commonHeadsBuilder.build(newReplacementUrl, new HashMap<String, String>()));
    }

    @Override
    public boolean getIsForAudting() {
        return isForAudting;
    }

    @Override
    public int getScenario() {
        return scenario;
    }

}
