/*
 * Sends one in-game report and answers it with a single onFinish on the listener given. It builds
 * a form from the configured game id, the current session's user id, the server and player
 * reported, the rule number and the violation's description. The form is posted through the
 * service factory's client. Nothing is kept between calls.
 */
package com.garbelix.sdk.misc;

import com.garbelix.sdk.GPCConfigurationManager;
import com.garbelix.sdk.account.GPCSession;
import com.garbelix.sdk.account.GPCSessionManager;
import com.garbelix.sdk.error.GPCException;
import com.garbelix.sdk.ingamereporting.bean.GPCRuleViolation;
import com.garbelix.sdk.ingamereporting.listener.GPCInGameReportingListener;
import com.garbelix.sdk.ingamereporting.service.InGameReportingService;
import com.garbelix.sdk.service.request.general.GPCDefaultRequestHeaders;
import com.garbelix.sdk.utils.modules.ModulesManager;

import java.util.HashMap;

/**
 * A player's report of another through the platform's report center (POST
 * /report_center/in_game_reporting/report on the gateway), by the current session's user. Failures
 * carry the request layer's code (4000, 6000), 5001 for an unreadable answer or 8000 over the
 * server's code.
 */
public class InGameReportingServiceImpl implements InGameReportingService {

    /**
     * Passed to GeneralAnswer.answer with each request.
     */
    public static final String TAG = "InGameReportingService";

    @Override
    public void report(String serverId, String playerId, int ruleId, GPCRuleViolation violation,
                       final GPCInGameReportingListener listener) {
        GPCSession session = GPCSessionManager.sharedInstance().currentSession();
        HashMap<String, String> params = new HashMap<>();
        params.put("game_id", GPCConfigurationManager.sharedInstance().configuration().getGameId());
        // A missing session or user id is sent as an empty user_id rather than null, so the
        // request still goes out without a logged-in user.
        params.put("user_id", session == null || session.getUserId() == null ? "" : session.getUserId());
        params.put("server_id", serverId);
        params.put("player_id", playerId);
        params.put("rule_id", String.valueOf(ruleId));
        // A null violation or description likewise becomes an empty description; serverId and
        // playerId are put as given, null included.
        params.put("description", violation == null || violation.getDescription() == null ? "" : violation.getDescription());
        ModulesManager.serviceFactory().getService().postRequest("/report_center/in_game_reporting/report", params,
                new GPCDefaultRequestHeaders(), GeneralAnswer.answer(TAG, new GeneralAnswer.DataListener() {
                    @Override
                    public void onData(String data) {
                        // Any successful answer counts as done: the data itself is not read, and
                        // the listener gets the none exception.
                        listener.onFinish(GPCException.noneException());
                    }

                    @Override
                    public void onFailed(GPCException exception) {
                        listener.onFinish(exception);
                    }
                }));
    }
}
