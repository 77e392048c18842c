/*
 * Entry point for in-game reports. report forwards every argument unchanged to an
 * InGameReportingServiceImpl, and the listener receives that service's outcome.
 */
package com.garbelix.sdk.ingamereporting;

import com.garbelix.sdk.ingamereporting.bean.GPCRuleViolation;
import com.garbelix.sdk.ingamereporting.listener.GPCInGameReportingListener;
import com.garbelix.sdk.ingamereporting.service.InGameReportingService;
import com.garbelix.sdk.misc.InGameReportingServiceImpl;

/**
 * Players reporting other players' violations of the game's rules.
 */
public class GPCInGameReporting {

    /**
     * Each GPCInGameReporting owns its own service object, created together with the instance.
     */
    private final InGameReportingService service = new InGameReportingServiceImpl();

    /**
     * Reports the player of the server for the rule; the listener gets no exception once the report
     * is taken.
     */
    public void report(String serverId, String playerId, int ruleId, GPCRuleViolation violation, GPCInGameReportingListener listener) {
        service.report(serverId, playerId, ruleId, violation, listener);
    }
}
