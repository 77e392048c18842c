/*
 * Checks how SDKEventHelper records events through event collection. Bit 0 of the sdk flags puts
 * the clients in record-only mode, so events land in a records file under the cache root.
 * startWithConfig starts the modules and posts a primary app config that carries META. sdkEvents
 * waits on the collection executor and then parses each line as a stream name, a tab, and JSON
 * that holds the event. The tests show that events held before the config follow the device
 * record, and that the device record is sent again only on a change of user.
 */
package com.garbelix.sdk.utils.common.eventcollection;

import static org.junit.Assert.assertEquals;

import com.garbelix.sdk.GPCConfigurationManager;
import com.garbelix.sdk.bean.GPCPrimaryAppConfig;
import com.garbelix.sdk.eventcollection.internal.EventCollectionExcutor;
import com.garbelix.sdk.notification.GPCNotification;
import com.garbelix.sdk.notification.bean.LoadedPrimaryAppConfigEvent;
import com.garbelix.sdk.utils.modules.ModulesManager;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class SDKEventHelperTest {

    /**
     * Bit 0 of flags.sdk set: the clients only record, so what they were given stays on disk.
     */
    private static final String META = "{\"flags\":{\"sdk\":1},\"ec\":{\"v1\":{"
            + "\"streams\":[\"AK\",\"SK\",\"eu-west-1;sdk-stream\",\"eu-west-1;game-stream\"],"
            + "\"global\":{\"edges\":[100,1,30]}}}}";

    private static void startWithConfig() {
        GPCConfigurationManager.sharedInstance().configuration().setGameId("1051029902");
        ModulesManager.onPreInit(RuntimeEnvironment.getApplication(), GPCConfigurationManager.sharedInstance().configuration());
        ModulesManager.onAsyncInit();
        GPCPrimaryAppConfig config = new GPCPrimaryAppConfig();
        config.setMetaData(META);
        LoadedPrimaryAppConfigEvent event = new LoadedPrimaryAppConfigEvent();
        event.setPrimaryAppConfig(config);
        // The config reaches the modules only through this notification, so the held events are
        // released only after it is posted.
        ModulesManager.notificationCenter().postNotification(new GPCNotification("primary_app_config_notification", event));
    }

    /**
     * The events recorded on the SDK's stream: name, level and value of each.
     */
    private static List<JSONObject> sdkEvents() throws Exception {
        // Waiting on an empty task works as a barrier only if the executor runs tasks in order.
        // After it, the earlier writes are in the records file.
        EventCollectionExcutor.instance().submit(() -> { }).get(10, TimeUnit.SECONDS);
        File records = new File(ModulesManager.pathModule().getCacheRootDir(), "EventCollection/sdk/records");
        List<JSONObject> events = new ArrayList<>();
        for (String line : Files.readAllLines(records.toPath())) {
            // Every line must name sdk-stream, so an event routed to another stream fails here.
            assertEquals("sdk-stream", line.substring(0, line.indexOf('\t')));
            events.add(new JSONObject(line.substring(line.indexOf('\t') + 1)).getJSONObject("event"));
        }
        return events;
    }

    @After
    public void tearDown() throws Exception {
        ModulesManager.onDestroy();
        // Waits for the work queued by onDestroy to finish before the next test starts.
        EventCollectionExcutor.instance().submit(() -> { }).get(10, TimeUnit.SECONDS);
    }

    @Test
    public void sdkEventsGoThroughTheSdkClientAndThoseHeldBeforeTheConfigFollowIt() throws Exception {
        GPCConfigurationManager.sharedInstance().configuration().setGameId("1051029902");
        ModulesManager.onPreInit(RuntimeEnvironment.getApplication(), GPCConfigurationManager.sharedInstance().configuration());
        // Both calls come before any config. The OAID time event is held, but the "before" log is
        // not among the three events counted below.
        SDKEventHelper.Companion.logGenerateOAIDTimeEvent(120);
        SDKEventHelper.Companion.sdkLog("login", "before");
        startWithConfig();
        SDKEventHelper.Companion.sdkLog("login", "after");

        List<JSONObject> events = sdkEvents();
        // Three events: the device record written when the config arrives, then the held OAID
        // event with value 120, then the log made after the config.
        assertEquals(3, events.size());
        assertEquals("sdk.device", events.get(0).getString("name"));
        assertEquals(9, events.get(0).getInt("level"));
        assertEquals("sdk.oaid.elapsed_time", events.get(1).getString("name"));
        assertEquals(120, events.get(1).getJSONObject("value").getInt("oaid_elapsed_time"));
        assertEquals(4, events.get(1).getInt("level"));
        assertEquals("sdk.logs", events.get(2).getString("name"));
        assertEquals("login", events.get(2).getJSONObject("value").getString("log_name"));
        // The key "messsage" is matched exactly as the helper writes it.
        assertEquals("{\"messsage\":\"after\"}", events.get(2).getJSONObject("value").getString("log_logs"));
        assertEquals(7, events.get(2).getInt("level"));
    }

    @Test
    public void theDeviceRecordIsSentAgainOnlyWhenItChangedOrAUserFirstLogsIn() throws Exception {
        startWithConfig();
        // Stopping and restarting with the same config does not write a second device record, so
        // only one event is counted.
        ModulesManager.onDestroy();
        startWithConfig();
        assertEquals(1, sdkEvents().size());

        // The user id changes from empty to "42", which counts as a first login and writes the
        // device record again.
        ModulesManager.onIGXIdChange("", "42");
        List<JSONObject> events = sdkEvents();
        assertEquals(2, events.size());
        assertEquals("sdk.device", events.get(1).getString("name"));
    }
}
