/*
 * Builds a User-Agent value as gameId/appVersionName, then the platform's http.agent property and
 * a version comment, all space-separated; the no-argument overload takes the context from
 * ModulesManager.
 */
package com.garbelix.sdk.service.helper;

import android.content.Context;

import com.garbelix.sdk.GPCConfigurationManager;
import com.garbelix.sdk.utils.modules.ModulesManager;
import com.garbelix.util.DeviceUtil;
import com.garbelix.util.VersionUtil;

public class GPCUserAgentGenerator {

    public String generate(Context context) {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append(GPCConfigurationManager.sharedInstance().configuration().getGameId());
        stringBuilder.append("/");
        stringBuilder.append(DeviceUtil.getAppVersionName(context));
        stringBuilder.append(" ");
        // If http.agent is unset, getProperty returns null and StringBuilder appends the text
        // "null".
        stringBuilder.append(System.getProperty("http.agent"));
        stringBuilder.append(" ");
        stringBuilder.append(VersionUtil.version.getUserAgentCommentVersionName());
        return stringBuilder.toString();
    }

    public String generate() {
        return this.generate(ModulesManager.getContext());
    }
}
