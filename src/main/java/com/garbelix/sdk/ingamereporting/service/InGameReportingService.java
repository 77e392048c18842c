package com.garbelix.sdk.ingamereporting.service;

import com.garbelix.sdk.ingamereporting.bean.GPCRuleViolation;
import com.garbelix.sdk.ingamereporting.listener.GPCInGameReportingListener;

/**
 * Interface that defines the contract to report player violations.
 */
public interface InGameReportingService {

    /**
     * A player can report violation of a rule. The result will be delivered via callback.
     * 
     * @param serverId requires the server identifier.
     * @param playerId requires the player identifier.
     * @param ruleId requires the violated rule identifier.
     * @param ruleIdPreview requires the rule violation object.
     * @param reportListener requires the listener of callback after the {@code report} executes.
     */
    void report(final String serverId, final String playerId, final int ruleId,
            GPCRuleViolation ruleIdPreview, GPCInGameReportingListener reportListener)
            throws RuntimeException;
}
