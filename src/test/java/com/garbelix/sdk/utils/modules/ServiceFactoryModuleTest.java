/*
 * A single test that dates gateway requests by server time. It posts a primary-app-config
 * notification carrying a server time, points the gateway prefix at a loopback server and rebuilds
 * the gateways. It then sends an account request and checks that the Date header follows the
 * posted time.
 */
package com.garbelix.sdk.utils.modules;

import static org.junit.Assert.assertEquals;

import com.garbelix.sdk.SessionRule;
import com.garbelix.sdk.account.service.AccountServiceAGImpl;
import com.garbelix.sdk.bean.GPCEasternStandardTime;
import com.garbelix.sdk.bean.GPCPrimaryAppConfig;
import com.garbelix.sdk.notification.GPCNotification;
import com.garbelix.sdk.notification.bean.LoadedPrimaryAppConfigEvent;
import com.garbelix.sdk.service.helper.prefixengine.LinkInfo;
import com.garbelix.sdk.service.helper.prefixengine.RuleType;
import com.garbelix.sdk.service.network.http.LoopbackServer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ServiceFactoryModuleTest {

    @Rule
    public final SessionRule session = new SessionRule("20001");

    /** The served config tells a server time other than the device's: gateway requests are dated with it. */
    @Test
    public void gatewayRequestsAreDatedWithTheServerTime() throws Exception {
        // This value is far from the device clock, so a Date header taken from the device would
        // not match the expected prefix.
        serverTime(1000000000L);
        try (LoopbackServer server = new LoopbackServer(200, "{\"error\":{\"code\":0},\"data\":{}}")) {
            ModulesManager.serviceURLBuilderManager().setPickPrefix(RuleType.APIGATEWAY, new LinkInfo(server.url()));
            // Discards the cached gateways so the next request builds one with the loopback prefix
            // just set; the arguments are ignored.
            ModulesManager.serviceFactory().onGameIdChange(null, null);
            new AccountServiceAGImpl().requestVerifyAccessKey("access-key", (exception, isSucceed, data) -> { });

            LoopbackServer.await(() -> !server.requests.isEmpty());
            // The first 22 characters cover day, date, hour and minute, so seconds elapsed during
            // the test cannot break the match.
            assertEquals("Sun, 09 Sep 2001 01:46", server.requests.poll().getRequestHeaders().getFirst("Date").substring(0, 22));
        } finally {
            // Restores the state that later tests share: prefix overrides, cached gateways and the
            // server time, which is set back to the current clock.
            ModulesManager.serviceURLBuilderManager().onDestroy();
            ModulesManager.serviceFactory().onGameIdChange(null, null);
            serverTime(System.currentTimeMillis() / 1000L);
        }
    }

    /**
     * Seconds are wrapped in the time object and posted with an empty app config under the
     * notification name the test relies on.
     */
    private static void serverTime(long seconds) {
        GPCEasternStandardTime time = new GPCEasternStandardTime();
        time.initWithTimestampOfSecond(seconds);
        LoadedPrimaryAppConfigEvent event = new LoadedPrimaryAppConfigEvent();
        event.setPrimaryAppConfig(new GPCPrimaryAppConfig());
        event.setTime(time);
        ModulesManager.notificationCenter().postNotification(new GPCNotification("primary_app_config_notification", event));
    }
}
