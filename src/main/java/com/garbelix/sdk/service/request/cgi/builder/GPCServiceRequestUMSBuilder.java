/*
 * Builds a GPCServiceRequest for the UMS hosts. It differs from the gateway builder only in asking
 * the service URL builder manager for the UMS rule, so the path is resolved against that rule's
 * prefixes.
 */
package com.garbelix.sdk.service.request.cgi.builder;

import com.garbelix.sdk.GPCConfigurationManager;
import com.garbelix.sdk.service.helper.prefixengine.RuleType;
import com.garbelix.sdk.service.request.cgi.GPCServiceRequest;
import com.garbelix.sdk.utils.modules.ModulesManager;

/**
 * A request to the UMS (CGI) hosts, tried prefix by prefix.
 */
public class GPCServiceRequestUMSBuilder extends GPCServiceRequest.Builder {

    public GPCServiceRequestUMSBuilder(String path) {
        // The URL builder is picked from the configuration current at construction, not when the
        // request is sent.
        super(path, ModulesManager.serviceURLBuilderManager().getServiceURLBuilder(
                GPCConfigurationManager.sharedInstance().configuration(), RuleType.UMS, path));
    }
}
