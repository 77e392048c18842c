/*
 * Declares how common headers for a service call are built from an API path and its parameters.
 */
package com.garbelix.sdk.service.request.prefixe;

import java.util.Map;

/**
 * Gives the common (signed) headers of a service call for an API path and its parameters.
 */
public interface IServiceCallCommonHeadsBuilder {

    Map<String, String> build(String api, Map<String, String> params);

    /**
     * This overload also takes a map of common headers as input alongside the path and parameters.
     */
    Map<String, String> build(String api, Map<String, String> params, Map<String, String> commonHeads);
}
