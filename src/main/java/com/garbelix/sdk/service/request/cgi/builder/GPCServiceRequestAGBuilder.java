/*
 * Builds a GPCServiceRequest aimed at the API gateway. The constructor asks the module's service
 * URL builder manager for a builder under the APIGATEWAY rule for the given path, and hands the
 * path and that builder to the base builder.
 */
package com.garbelix.sdk.service.request.cgi.builder;

import com.garbelix.sdk.GPCConfigurationManager;
import com.garbelix.sdk.service.helper.prefixengine.RuleType;
import com.garbelix.sdk.service.request.cgi.GPCServiceRequest;
import com.garbelix.sdk.utils.modules.ModulesManager;

/**
 * A request to the API gateway.
 */
public class GPCServiceRequestAGBuilder extends GPCServiceRequest.Builder {

    public GPCServiceRequestAGBuilder(String path) {
        // The configuration is read and the URL builder chosen once, when this builder is
        // constructed.
        super(path, ModulesManager.serviceURLBuilderManager().getServiceURLBuilder(
                GPCConfigurationManager.sharedInstance().configuration(), RuleType.APIGATEWAY, path));
    }
}
