/*
 * Names the kinds of prefix rule; APIGATEWAY is the only one.
 */
package com.garbelix.operations.migrate.service.helper.prefixengine;

public enum RuleType {
    APIGATEWAY
}
